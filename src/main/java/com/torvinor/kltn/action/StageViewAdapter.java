/*
 * Builds one list row for each StageData, showing its title, board size, records, stage icon,
 * medal and qualifying values. getView reuses the recycled row or inflates the stagerow layout,
 * then fills each view it finds and skips views that are missing. Some views are found by name
 * through getIdentifier in the adapter's own package. Stages with getLock() above 0 show a locking
 * suffix and lock images instead of the stage image and medal. formatTime is a static helper that
 * also formats the qualifying times.
 */
package com.torvinor.kltn.action;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvinor.kltn.data.StageData;

import java.util.List;

public class StageViewAdapter extends ArrayAdapter<StageData> {
	private List<StageData> items;
	private LayoutInflater inflater;

	public StageViewAdapter(Context context, int resourceId,
			int textViewResourceId, List<StageData> objects) {
		super(context, resourceId, textViewResourceId, objects);
		items = objects;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Resolves a drawable by name in this class's package; getIdentifier returns 0 when no such
	 * name exists.
	 */
	private int getResourceID(String rName) {
		String package_ = getClass().getPackage().getName();

		return getContext().getResources().getIdentifier(rName, "drawable",
				package_);
	}

	/**
	 * Lets the qualify loops reach views named timeq_0, timeq_1 and so on.
	 */
	private int getViewID(String rName) {
		String package_ = getClass().getPackage().getName();

		return getContext().getResources().getIdentifier(rName, "id",
				package_);
	}

	public static String formatTime(int time) {
		String result;
		if (time == -1) {
			result = "CLEAR";
		} else {
			// For example, 125 seconds gives min 2 and sec 5, so the result is "2:05".
			int min = time / 60;

			int sec = time % 60;

			// This is true once min reaches 100; for example, 6000 seconds would give "100:00" and
			// is capped to "99:59" instead.
			if (min / 10 > 9) {
				result = "99:59";
			} else
				result = String.format("%d:%02d", min, sec);
		}
		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			v = inflater.inflate(R.layout.stagerow, null);
		}

		StageData item = items.get(position);
		if (item != null) {
			TextView tt = (TextView) v.findViewById(R.id.stagetitle);
			tt.setTypeface(Typeface.DEFAULT_BOLD);
			if (tt != null) {
				if (item.getLock() > 0) {
					tt.setText(item.getTitle().trim()
							+ getResourceString(R.string.locking));
				} else
					tt.setText(item.getName());
			}

			TextView tv = (TextView) v.findViewById(R.id.GameActionsize);
			if (tv != null) {
				tv.setText(item.getSize() + "x" + item.getSize());
			}

			tv = (TextView) v.findViewById(R.id.steprecord);
			if (tv != null) {
				tv.setText(String.format("%d", item.getRecordSteps()));
			}
			tv = (TextView) v.findViewById(R.id.timerecord);
			if (tv != null) {
				tv.setText(formatTime(item.getRecordTime()));
			}

			ImageView iv = (ImageView) v.findViewById(R.id.stageicon);
			if (item.getStageImage() != null) {
				if (item.getLock() > 0) {
					iv.setImageResource(R.drawable.locked);
				} else
					iv.setImageResource(getResourceID(item.getStageImage()));
			}

			iv = (ImageView) v.findViewById(R.id.rankIcon);
			if (item.getStageImage() != null) {
				if (item.getLock() > 0) {
					iv.setImageResource(android.R.drawable.ic_lock_lock);
				} else if (item.getMedal() >= 6) {
					iv.setImageResource(getResourceID("medal_g"));
				} else if (item.getMedal() >= 4) {
					iv.setImageResource(getResourceID("medal_s"));
				} else if (item.getMedal() == 0) {
					iv.setImageResource(getResourceID("medal_na"));
				} else
					iv.setImageResource(getResourceID("medal_c"));
			}
			// ARGB colour with alpha 0x7f, that is, black at about half opacity.
			v.setBackgroundColor(0x7f000000);
			// Time qualify
			int i = 0;
			for (int time : item.getQualifyTimes()) {
				// The i-th qualifying time goes to the view named timeq_i; extra times with no
				// matching view are skipped.
				tv = (TextView) v.findViewById(getViewID("timeq_" + i));
				if (tv != null) {
					if (time != -1) {
						tv.setText(formatTime(time));
					} else
						tv.setText(R.string.dlg_qualify_clear);
				}
				i++;
			}
			i = 0;
			// Step qualify
			for (int step : item.getQualifySteps()) {
				// Numbering restarts at 0 because the step views use their own stepq_ series.
				tv = (TextView) v.findViewById(getViewID("stepq_" + i));
				if (tv != null) {
					if (step != -1) {
						tv.setText(String.format("%d", step));
					} else
						tv.setText(R.string.dlg_qualify_clear);
				}
				i++;
			}

		}

		return v;
	}

	private String getResourceString(int index) {
		return getContext().getResources().getString(index);
	}

}
