/*
 * Robolectric tests for the title screen: an engine scene with Play and Sound buttons and an intro
 * panel, plus the stage selector list as an Android layout on top. Touches and time go through
 * Screen in 480x800 camera coordinates. Records are written to the same SimplePreferences storage
 * the screen reads, before the activity starts or resumes so the rows pick them up. Several checks
 * reach scene layers by child index, so reordering the scene's children breaks them.
 */
package com.torvinor.kltn.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinor.kltn.data.StageData;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.util.SimplePreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TitleTest {

	private static Title start() {
		return Robolectric.buildActivity(Title.class).setup().get();
	}

	/** Starts Title and taps to start, then waits for Play and Sound to arrive. */
	private static Title startTapped() {
		Title title = start();
		// The first tap anywhere starts the buttons' slide-in, and two seconds covers both
		// buttons.
		Screen.tap(title, 240, 700);
		Screen.idle(2);
		return title;
	}

	private static void save(String key, int value) {
		// commit writes synchronously, so an activity built next reads the value.
		SimplePreferences.getEditorInstance(RuntimeEnvironment.getApplication()).putInt(key, value).commit();
	}

	private static ListView list(Title title) {
		return title.mSelectorLayout.findViewById(R.id.selectorList);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int image(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static Entity layer(Title title, int index) {
		return (Entity) title.mScene.getChild(index);
	}

	@Test
	public void startBuildsTheSceneAndFillsTheHiddenSelector() {
		Title title = start();
		assertTrue(Screen.renderView(title).getWidth() > 0);
		// Both buttons start at x = 480, just past the right edge of the 480-wide camera.
		assertEquals(480f, title.buttonPlay.getX(), 0f);
		assertEquals(480f, title.buttonSound.getX(), 0f);
		Rectangle panel = (Rectangle) layer(title, 4).getChild(0);
		assertTrue(panel.isVisible());
		// The intro panel slides down to y = 0. The selector is hidden but already holds the eight
		// stages.
		Screen.idle(1.6);
		assertEquals(0f, panel.getY(), 0f);
		assertEquals(View.GONE, title.mSelectorLayout.getVisibility());
		assertEquals(8, list(title).getAdapter().getCount());
	}

	@Test
	public void firstTapBringsTheButtonsInAndLaterTapsDoNothing() {
		Title title = start();
		Rectangle panel = (Rectangle) layer(title, 4).getChild(0);
		Rectangle mask = (Rectangle) layer(title, 1).getChild(1);
		Screen.tap(title, 240, 340); // where Play will be: nothing happens on Play before this tap
		Screen.idle(1.6);
		// Play arrives first. Sound is still moving and lands 0.4 s later, while the panel hides
		// and the mask darkens to alpha 0.6.
		assertEquals(90f, title.buttonPlay.getX(), 0.01f);
		assertTrue(title.buttonSound.getX() > 90f);
		Screen.idle(0.4);
		assertEquals(90f, title.buttonSound.getX(), 0.01f);
		assertFalse(panel.isVisible());
		assertEquals(0.6f, mask.getAlpha(), 0.001f);
		assertEquals(View.GONE, title.mSelectorLayout.getVisibility());

		// Once the buttons are in, further taps leave them where they are.
		Screen.tap(title, 240, 150);
		Screen.idle(0.2);
		assertEquals(90f, title.buttonPlay.getX(), 0.01f);
	}

	@Test
	public void playOpensTheSelectorAndCloseHidesIt() {
		Title title = startTapped();
		// (240, 340) is Play. The selector is visible within 0.3 s, and its close button hides it
		// again.
		Screen.tap(title, 240, 340);
		Screen.idle(0.3);
		assertEquals(View.VISIBLE, title.mSelectorLayout.getVisibility());

		title.mSelectorLayout.findViewById(R.id.btnCloseStageSelect).performClick();
		Screen.idle(1);
		assertEquals(View.GONE, title.mSelectorLayout.getVisibility());
	}

	@Test
	public void rowsShowTheStageAndItsSavedRecords() {
		// Saved before start so that the fifth row, stage4, shows these records.
		save("step_stage4", 30);
		save("time_stage4", 75);
		save("medal_stage4", 3);
		Title title = start();
		ListView list = list(title);
		View row = list.getAdapter().getView(4, null, list);
		assertEquals("Stage 5", text(row, R.id.stagetitle));
		assertEquals("4x4", text(row, R.id.GameActionsize));
		assertEquals("30", text(row, R.id.steprecord));
		assertEquals("1:15", text(row, R.id.timerecord));
		assertEquals(R.drawable.e4, image(row, R.id.stageicon));
		assertEquals(R.drawable.medal_c, image(row, R.id.rankIcon));
		// Thresholds are shown as m:ss for times and plainly for steps. The -1 entries show as
		// lowercase clear.
		assertEquals("3:00", text(row, R.id.timeq_0));
		assertEquals("6:00", text(row, R.id.timeq_1));
		assertEquals("clear", text(row, R.id.timeq_2));
		assertEquals("120", text(row, R.id.stepq_0));
		assertEquals("240", text(row, R.id.stepq_1));
		assertEquals("clear", text(row, R.id.stepq_2));

		View unplayed = list.getAdapter().getView(0, null, list);
		// A stage with no saved record shows 9999 steps, the 99:59 cap and the medal_na icon.
		assertEquals("9999", text(unplayed, R.id.steprecord));
		assertEquals("99:59", text(unplayed, R.id.timerecord));
		assertEquals(R.drawable.medal_na, image(unplayed, R.id.rankIcon));
	}

	@Test
	public void resumeRebuildsTheListAndAQualifyingMedalLocksNothing() {
		ActivityController<Title> controller = Robolectric.buildActivity(Title.class).setup();
		// Saved after setup, so the records reach the list only because pause and resume rebuild
		// it.
		save("step_stage0", 20);
		save("medal_stage0", 6);
		controller.pause().resume();
		ListView list = list(controller.get());
		View easy = list.getAdapter().getView(0, null, list);
		assertEquals("20", text(easy, R.id.steprecord));
		assertEquals("Stage 1", text(easy, R.id.stagetitle));
		// Titles at positions 2 and 3 stay in stage order after the rebuild.
		assertEquals("Stage 3", text(list.getAdapter().getView(2, null, list), R.id.stagetitle));
		assertEquals("Stage 4", text(list.getAdapter().getView(3, null, list), R.id.stagetitle));
	}

	@Test
	public void pickingAStageStartsItAndALockedOneExplains() {
		Title title = start();
		ListView list = list(title);
		((StageData) list.getItemAtPosition(0)).setLock(1); // no shipped stage starts locked
		// Picking a locked stage shows a message built from the stage name and starts no activity.
		list.performItemClick(null, 0, 0);
		AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Stage 1 is locked.", shadowOf(locked).getMessage().toString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		title.mSelectorLayout.setVisibility(View.VISIBLE);
		// Picking an unlocked stage hides the selector and starts GameAction with that stage's
		// inner name as INNER.
		list.performItemClick(null, 3, 3);
		assertEquals(View.GONE, title.mSelectorLayout.getVisibility());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.torvinor.kltn.action.GameAction", started.getComponent().getClassName());
		assertEquals("stage3", started.getStringExtra("INNER"));
	}

	@Test
	public void soundFlipsThePreferenceAndTheLabel() {
		Title title = startTapped();
		TiledSprite label = (TiledSprite) title.buttonSound.getChild(0);
		// (290, 440) is Sound. Each tap flips soundOn and the label tile, which is 1 after turning
		// off and 0 after turning on, and the button ends back at x = 90.
		Screen.tap(title, 290, 440);
		Screen.idle(2);
		assertFalse(SimplePreferences.getInstance(title).getBoolean("soundOn", true));
		assertEquals(1, label.getCurrentTileIndex());
		assertEquals(90f, title.buttonSound.getX(), 0.01f);

		Screen.tap(title, 290, 440);
		Screen.idle(2);
		assertTrue(SimplePreferences.getInstance(title).getBoolean("soundOn", false));
		assertEquals(0, label.getCurrentTileIndex());
	}

	@Test
	public void exitButtonAndBackKeyAskBeforeFinishing() {
		Title title = start();
		// Back asks first, and refusing leaves the activity running.
		title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screen.idle(0.1);
		assertFalse(title.isFinishing());

		// (360, 685) is the exit button. The test idles half a second before reading its dialog,
		// and confirming finishes the activity.
		Screen.tap(title, 360, 685);
		Screen.idle(0.5);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.idle(0.1);
		assertTrue(title.isFinishing());
	}

	@Test
	public void linkOpensTheWebPage() {
		Title title = start();
		// (120, 685) is the link button. It starts an ACTION_VIEW intent for a web page.
		Screen.tap(title, 120, 685);
		Screen.idle(0.5);
		Intent view = shadowOf(title).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://www.google.com.vn"), view.getData());
	}
}
