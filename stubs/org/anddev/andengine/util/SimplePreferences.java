/* Stand-in for the engine's preferences helper: the app's one shared preferences, from any context. */
package org.anddev.andengine.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SimplePreferences {
	public static SharedPreferences getInstance(final Context pContext) {
		return PreferenceManager.getDefaultSharedPreferences(pContext.getApplicationContext());
	}

	public static SharedPreferences.Editor getEditorInstance(final Context pContext) {
		return getInstance(pContext).edit();
	}
}
