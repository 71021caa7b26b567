/*
 * Robolectric tests that drive the puzzle screen with real touches and looper time through Screen,
 * then inspect its tile sprites, counters, saved preferences and dialogs. Each test launches
 * GameAction with a stage's inner name as the INNER extra, and most first tap to start and wait
 * for the shuffle. The board's top-left corner is at camera point (40, 10), and each cell is 420
 * divided by the grid size. The helpers turn cell numbers into tap points at cell centres and into
 * the cell corners that the position checks compare against.
 */
package com.torvinor.kltn.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.TextView;

import com.torvinor.kltn.data.PieceData;

import java.util.Arrays;
import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.util.SimplePreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameActionTest {
	private static final float CELL = 140; // 420 / 3 for the 3x3 stages

	private static GameAction start(String inner) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameAction.class).putExtra("INNER", inner);
		// setup runs the lifecycle through resume, so the scene and its tiles exist as soon as
		// this returns.
		return Robolectric.buildActivity(GameAction.class, intent).setup().get();
	}

	/** Starts stage0 (3x3), taps to start and waits for the shuffle to end. */
	private static GameAction startShuffled() {
		GameAction game = start("stage0");
		// Any point on the board starts the game. Ten seconds covers the blank's fade and the
		// whole shuffle.
		Screen.tap(game, 240, 300);
		Screen.idle(10);
		return game;
	}

	private static int pos(TiledSprite tile) {
		// The user data holds the tile's logical cell, which is separate from where the sprite is
		// drawn.
		return ((PieceData) tile.getUserData()).pos;
	}

	private static void tapCell(GameAction game, int cell) {
		// Centre of a 3x3 cell. For cell 7 (column 1, row 2) this gives x = 40 + 140 + 70 = 250
		// and y = 10 + 280 + 70 = 360.
		Screen.tap(game, 40 + (cell % 3) * CELL + CELL / 2, 10 + (cell / 3) * CELL + CELL / 2);
	}

	/**
	 * Checks both the logical cell and the drawn corner, so a sprite lagging its data, or data
	 * lagging the sprite, fails.
	 */
	private static void assertAt(TiledSprite tile, int cell, int size, float cellSize) {
		assertEquals(cell, pos(tile));
		assertEquals(40 + (cell % size) * cellSize, tile.getX(), 0.01f);
		assertEquals(10 + (cell / size) * cellSize, tile.getY(), 0.01f);
	}

	private static int[] tiles(List<TiledSprite> sprites) {
		int[] tiles = new int[sprites.size()];
		for (int i = 0; i < tiles.length; i++) {
			tiles[i] = sprites.get(i).getCurrentTileIndex();
		}
		return tiles;
	}

	/**
	 * Returns null when no tile holds the cell, so a later assertAt on it throws
	 * NullPointerException.
	 */
	private static TiledSprite pieceAt(GameAction game, int cell) {
		for (TiledSprite tile : game.mTileChain) {
			if (pos(tile) == cell) {
				return tile;
			}
		}
		return null;
	}

	@Test
	public void startCutsThePictureIntoTilesFromTheMargin() {
		// On the 4x4 board each cell is 420 / 4 = 105, and tile i shows picture part i in cell i
		// before any shuffle.
		GameAction game = start("stage3"); // 4x4
		assertEquals(16, game.mTileChain.size());
		for (int i = 0; i < 16; i++) {
			TiledSprite tile = game.mTileChain.get(i);
			assertEquals(105f, tile.getWidth(), 0f);
			assertEquals(i, tile.getCurrentTileIndex());
			assertAt(tile, i, 4, 105);
		}
		// Five timer sprites hold two minute digits, a separator and two second digits. The four
		// step sprites allow counts up to 9999.
		assertEquals(5, game.mTimerSprites.size());
		assertEquals(10, game.mTimerSprites.get(2).getCurrentTileIndex());
		assertEquals(4, game.mStepsSprites.size());
	}

	@Test
	public void tapFadesTheBlankAndShufflesToASolvableLayout() {
		GameAction game = start("stage0");
		TiledSprite blank = game.mTileChain.get(8);
		Screen.tap(game, 240, 300);
		// After just over a second, the blank (tile 8, last cell) has faded to alpha 0 and been
		// hidden.
		Screen.idle(1.05);
		assertEquals(0f, blank.getAlpha(), 0f);
		assertFalse(blank.isVisible());
		Screen.idle(9);
		assertAt(blank, 8, 3, CELL);
		// Maps each cell to the tile index in it, so inversions are counted over the eight visible
		// tiles.
		int[] order = new int[8];
		for (int i = 0; i < 8; i++) {
			TiledSprite tile = game.mTileChain.get(i);
			assertAt(tile, pos(tile), 3, CELL);
			order[pos(tile)] = i;
		}
		int inversions = 0;
		for (int i = 0; i < 8; i++) {
			for (int j = i + 1; j < 8; j++) {
				if (order[j] < order[i]) {
					inversions++;
				}
			}
		}
		// With the blank back in the last cell, a 3x3 layout is solvable exactly when the
		// inversion count is even. Requiring more than zero rules out a board left unshuffled.
		assertTrue(inversions > 0);
		assertEquals(0, inversions % 2);
	}

	@Test
	public void touchSlidesTheTilesBetweenItAndTheBlank() {
		GameAction game = startShuffled();
		TiledSprite left = pieceAt(game, 6);
		TiledSprite middle = pieceAt(game, 7);
		// The blank ends in cell 8, so tapping cell 6 slides both bottom-row tiles one cell right
		// as a single step.
		tapCell(game, 6);
		Screen.idle(0.25); // the nearer tile has arrived, the touched one is still sliding
		// By now the tile from cell 6 already counts as being in cell 7, next to the blank at 6,
		// so this tap would move it back. It is ignored because the slide is still running.
		tapCell(game, 7);
		Screen.idle(0.5);
		assertAt(left, 7, 3, CELL);
		assertAt(middle, 8, 3, CELL);
		assertAt(game.mTileChain.get(8), 6, 3, CELL);
		assertEquals(1, game.mSteps);
		// Step digits fill from the right, with the units in the last sprite.
		assertEquals("[0, 0, 0, 1]", Arrays.toString(tiles(game.mStepsSprites)));

		// The blank is now at cell 6, bottom-left. Cell 1 is in neither row 2 nor column 0, so the
		// tap moves nothing.
		TiledSprite other = pieceAt(game, 1); // neither the blank's row nor its column
		tapCell(game, 1);
		Screen.idle(0.5);
		assertAt(other, 1, 3, CELL);
		assertEquals(1, game.mSteps);
	}

	@Test
	public void clockShowsMinutesAndSeconds() {
		GameAction game = startShuffled();
		Screen.idle(65);
		int seconds = game.mPastSecond;
		// Allows the clock to trail the 65 idle seconds by one.
		assertTrue(seconds >= 64);
		int[] shown = tiles(game.mTimerSprites);
		// A clock reading of 65 s shows 0, 1, separator tile 10, 0 and 5.
		assertEquals(seconds / 60 / 10, shown[0]);
		assertEquals(seconds / 60 % 10, shown[1]);
		assertEquals(10, shown[2]);
		assertEquals(seconds % 60 / 10, shown[3]);
		assertEquals(seconds % 10, shown[4]);
	}

	@Test
	public void solvingSavesTheRecordAndShowsTheResult() {
		GameAction game = startShuffled();
		// One move from solved, placed the way retry places the tiles: piece 7 in the last cell.
		for (int i = 0; i < 9; i++) {
			// Swaps only pieces 7 and 8. The blank, piece 8, sits in cell 7, so tapping cell 8
			// slides piece 7 home.
			int cell = i == 7 ? 8 : i == 8 ? 7 : i;
			TiledSprite tile = game.mTileChain.get(i);
			tile.setUserData(new PieceData(i, cell));
			tile.setPosition(40 + (cell % 3) * CELL, 10 + (cell / 3) * CELL);
		}
		tapCell(game, 8);
		Screen.idle(0.5);
		// Read once the move has landed and before the wait for the result, so the saved time
		// matches the clock at the solving move.
		int time = game.mPastSecond;
		Screen.idle(1.6);

		SharedPreferences pref = SimplePreferences.getInstance(game);
		assertEquals(1, pref.getInt("step_stage0", 0));
		assertEquals(time, pref.getInt("time_stage0", -1));
		// One step on stage0 earns medal sum 6, which the dialog shows as Gold.
		assertEquals(6, pref.getInt("medal_stage0", 0));
		// Child 4 of scene layer 4 is the result panel, which has slid down to y = 0.
		Rectangle panel = (Rectangle) ((Entity) game.mScene.getChild(4)).getChild(4);
		assertEquals(0f, panel.getY(), 0f);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Gold", ((TextView) dialog.findViewById(R.id.dlgResultRank)).getText().toString());
		assertEquals("1", ((TextView) dialog.findViewById(R.id.dlgResultSteps)).getText().toString());
		assertEquals(String.format("0:%02d", time), ((TextView) dialog.findViewById(R.id.dlgResultTime)).getText().toString());
	}

	@Test
	public void retryPutsEveryTileHomeAndWaitsForATap() {
		GameAction game = startShuffled();
		tapCell(game, 7);
		Screen.idle(1);
		// (50, 650) is the reload button. Answering no keeps the board and the step count.
		Screen.tap(game, 50, 650); // reload
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(1, game.mSteps);
		Screen.idle(0.6);

		Screen.tap(game, 50, 650);
		// Answering yes puts every tile home, shows the blank again, and zeroes both counters and
		// their digit sprites.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.idle(5);
		for (int i = 0; i < 9; i++) {
			assertAt(game.mTileChain.get(i), i, 3, CELL);
		}
		assertTrue(game.mTileChain.get(8).isVisible());
		assertEquals(0, game.mSteps);
		assertEquals(0, game.mPastSecond);
		assertEquals("[0, 0, 10, 0, 0]", Arrays.toString(tiles(game.mTimerSprites)));
		assertEquals("[0, 0, 0, 0]", Arrays.toString(tiles(game.mStepsSprites)));
	}

	@Test
	public void closeAndBackAskBeforeFinishing() {
		GameAction game = start("stage0");
		// Back asks for confirmation first, and refusing leaves the activity running.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(back.isShowing());
		back.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screen.idle(0.1);
		assertFalse(back.isShowing());
		assertFalse(game.isFinishing());

		// (420, 650) is the close button. It opens its own dialog rather than reusing the back
		// one, and confirming finishes the activity.
		Screen.tap(game, 420, 650); // close
		AlertDialog close = ShadowAlertDialog.getLatestAlertDialog();
		assertNotEquals(back, close);
		close.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.idle(0.1);
		assertTrue(game.isFinishing());
	}
}
