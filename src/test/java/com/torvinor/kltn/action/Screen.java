package com.torvinor.kltn.action;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.anddev.andengine.opengl.view.RenderSurfaceView;

/** Drives a screen as a user does: touches on its render view, time on the main looper. */
final class Screen {
	private Screen() {
	}

	static void idle(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	static RenderSurfaceView renderView(Activity activity) {
		ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return (RenderSurfaceView) content.getChildAt(0);
	}

	/** Sends a DOWN and an UP at the camera point (x, y) of the 480 x 800 scene. */
	static void tap(Activity activity, float x, float y) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_UP, x, y);
	}

	static void touch(Activity activity, int action, float x, float y) {
		View view = renderView(activity);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action,
				x * view.getWidth() / 480f, y * view.getHeight() / 800f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
