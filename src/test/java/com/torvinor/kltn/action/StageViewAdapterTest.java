/*
 * Tests StageViewAdapter's static time formatting and the icons its rows choose. Each StageData is
 * built by hand with only what a row reads: an image, one time and one step threshold, and a medal
 * or lock.
 */
package com.torvinor.kltn.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.torvinor.kltn.data.StageData;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StageViewAdapterTest {

	@Test
	public void formatTimeGivesMinutesAndSecondsUpTo99_59() {
		// Times format as m:ss, -1 gives CLEAR, and the display is capped at 99:59.
		assertEquals("0:00", StageViewAdapter.formatTime(0));
		assertEquals("2:05", StageViewAdapter.formatTime(125));
		assertEquals("CLEAR", StageViewAdapter.formatTime(-1));
		assertEquals("99:00", StageViewAdapter.formatTime(5940));
		// 6000 s would be 100:00, so it is shown as 99:59, while 5940 s still shows 99:00.
		assertEquals("99:59", StageViewAdapter.formatTime(6000));
	}

	@Test
	public void medalIconFollowsTheMedalSum() {
		// Medal sums and the icons they map to, compared index by index. 4 shares silver with 5.
		int[] medals = { 6, 5, 4, 3, 0 };
		int[] icons = { R.drawable.medal_g, R.drawable.medal_s, R.drawable.medal_s, R.drawable.medal_c, R.drawable.medal_na };
		StageData[] stages = new StageData[medals.length];
		for (int i = 0; i < medals.length; i++) {
			stages[i] = new StageData("Stage");
			stages[i].setStageImage("e0");
			stages[i].setQualifyTimes(new int[] { 60 });
			stages[i].setQualifySteps(new int[] { 40 });
			stages[i].setMedal(medals[i]);
		}
		StageViewAdapter adapter = new StageViewAdapter(RuntimeEnvironment.getApplication(), R.layout.stagerow,
				R.id.stagetitle, Arrays.asList(stages));
		for (int i = 0; i < medals.length; i++) {
			// A null convertView makes the adapter inflate a new row for each position.
			ImageView rank = adapter.getView(i, null, null).findViewById(R.id.rankIcon);
			assertEquals(icons[i], shadowOf(rank.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void lockedRowShowsTheLockIcon() {
		StageData stage = new StageData("Stage");
		stage.setTitle("Stage");
		stage.setStageImage("e0");
		stage.setQualifyTimes(new int[] { 60 });
		stage.setQualifySteps(new int[] { 40 });
		// Lock 1 replaces the stage image with the locked drawable.
		stage.setLock(1);
		StageViewAdapter adapter = new StageViewAdapter(RuntimeEnvironment.getApplication(), R.layout.stagerow,
				R.id.stagetitle, Arrays.asList(stage));
		ImageView icon = adapter.getView(0, null, null).findViewById(R.id.stageicon);
		assertEquals(R.drawable.locked, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
