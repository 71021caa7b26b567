/*
 * Plain JUnit tests of MyButton on a bare Scene, with no Android runtime. Time advances by calling
 * scene.onUpdate in 1/60 s frames, and touches go straight to onSceneTouchEvent. Each button is
 * 400x80, hides at x = 480 and shows at x = 90, and its action counts calls in touched.
 */
package org.anddev.andengine.extension.entitiy.button;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.ease.EaseLinear;
import org.junit.Test;

public class MyButtonTest {
	private final Scene scene = new Scene();
	private int touched = 0;

	private MyButton button() {
		MyButton button = new MyButton(scene, 480, 300, 400, 80) {
			@Override
			protected void onAreaTouchedImpl() {
				touched++;
			}
		};
		button.setHidePosition(480, 300);
		button.setShowPosition(90, 300);
		return button;
	}

	private void run(float seconds) {
		// Runs whole frames until at least the requested time has passed. Float rounding can add
		// one frame.
		for (float t = 0; t < seconds; t += 1 / 60f) {
			scene.onUpdate(1 / 60f);
		}
	}

	@Test
	public void showSlidesInAfterItsDelayAndAutoHides() {
		MyButton button = button();
		// A 0.5 s delay, then a 1 s slide. The 2000 ms duration starts an auto-hide 2 s after
		// show.
		button.setShowAnimation(0.5f, 1f, EaseLinear.getInstance());
		button.setDuration(2000);
		button.show(true);
		// At 0.45 s the delay has not ended; by 1.55 s the slide is done; by 2.55 s the auto-hide
		// from 2 s to 2.5 s is done too.
		run(0.45f);
		assertEquals(480f, button.getX(), 0f);
		run(1.1f);
		assertEquals(90f, button.getX(), 0f);
		run(1f); // the auto-hide starts 2 s after show and takes 0.5 s
		assertEquals(480f, button.getX(), 0f);
	}

	@Test
	public void hideshowRunsTheDelegateWhileOut() {
		MyButton button = button();
		// show(false) places the button without a slide, so it can be touched at once.
		button.show(false);
		final float[] xAtDelegate = { 0 };
		// hideshow slides out, runs the delegate while the button is at x = 480, then slides back
		// in.
		button.hideshow(() -> xAtDelegate[0] = button.getX());
		run(1.2f);
		assertEquals(480f, xAtDelegate[0], 0f);
		assertEquals(90f, button.getX(), 0f);
	}

	@Test
	public void aGestureRunsTheActionOnceAfterThePressAnimation() {
		MyButton button = button();
		button.show(false);
		scene.registerTouchArea(button);
		// Down, a small move and up, all inside the button, fire the action once, 0.3 to 0.5 s
		// later when the press animation ends.
		scene.onSceneTouchEvent(new TouchEvent(TouchEvent.ACTION_DOWN, 100, 310));
		scene.onSceneTouchEvent(new TouchEvent(MotionEvent.ACTION_MOVE, 110, 310));
		scene.onSceneTouchEvent(new TouchEvent(TouchEvent.ACTION_UP, 110, 310));
		run(0.3f);
		assertEquals(0, touched);
		run(0.2f);
		assertEquals(1, touched);
		// x = 20 lies left of the button's edge at 90, so the touch does nothing.
		scene.onSceneTouchEvent(new TouchEvent(TouchEvent.ACTION_DOWN, 20, 310)); // outside
		run(0.5f);
		assertEquals(1, touched);
	}

	@Test
	public void tiledLabelSwitchesTiles() {
		MyButton button = button();
		// A 360x120 region in one column of two tiles gives 60-high tiles, centred at x = (400 -
		// 360) / 2 = 20.
		button.setLabel(new TiledTextureRegion(360, 120, 1, 2));
		TiledSprite label = (TiledSprite) button.getChild(0);
		assertEquals(60f, label.getHeight(), 0f);
		assertEquals(20f, label.getX(), 0f);
		button.setLabelIndex(1);
		assertEquals(1, label.getCurrentTileIndex());
		// An index past the last tile leaves the current tile shown.
		button.setLabelIndex(2);
		assertEquals(1, label.getCurrentTileIndex());
	}
}
