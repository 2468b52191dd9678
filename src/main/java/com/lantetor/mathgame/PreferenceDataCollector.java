/*
 * Static helpers for reading and writing integers and strings in a named, private
 * SharedPreferences file. Each call looks up the file by the name the caller passes, so the
 * constants here act as keys while GamePlayActivity stores under the file name GAME_OVER. Writes
 * use commit, which saves synchronously before returning.
 */
package com.lantetor.mathgame;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceDataCollector {

	public static final int MODE = Context.MODE_PRIVATE;

	public static final String PREF_NAME = "MATH_MAD";
	public static final String BEST_SCORE = "bestScore";
	public static final String RATE = "rate";
	public static final String AD = "AD";
	public static final String RATECOUNT = "ratecount";

	public static SharedPreferences getPreferences(Context context,
			String prefName) {
		return context.getSharedPreferences(prefName, MODE);
	}

	public static SharedPreferences.Editor getEditor(Context context,
			String prefName) {
		return getPreferences(context, prefName).edit();
	}

	public static void writeInteger(Context context, String key, int value,
			String prefName) {
		getEditor(context, prefName).putInt(key, value).commit();
	}

	public static void writeString(Context context, String key, String value,
			String prefName) {
		getEditor(context, prefName).putString(key, value).commit();
	}

	/**
	 * Returns defValue when the key is absent from the named file.
	 */
	public static int readInteger(Context context, String key, int defValue,
			String prefName) {
		return getPreferences(context, prefName).getInt(key, defValue);
	}

	public static String readString(Context context, String key,
			String defValue, String prefName) {
		return getPreferences(context, prefName).getString(key, defValue);
	}
}
