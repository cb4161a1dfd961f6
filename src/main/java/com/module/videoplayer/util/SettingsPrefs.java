/*
 * Static get/set pairs for the app's settings, each bound to one key in the private
 * SharedPreferences file SYSTEM_PREFS. Every getter supplies its own default for a key never
 * written, and every setter opens an editor, puts one value and commits it, so a read right after
 * a write sees the new value. Each key string is written out in both its getter and its setter, so
 * renaming it on one side only leaves the other reading or writing a different entry.
 */
package com.module.videoplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsPrefs {

	/**
	 * Looked up on every call; the same name always maps to the same file, and MODE_PRIVATE keeps
	 * it readable only by this app.
	 */
	private static SharedPreferences getPrefs(Context ctx) {
		return ctx.getSharedPreferences("SYSTEM_PREFS", Context.MODE_PRIVATE);
	}

	public static boolean getShowHiddenFiles(Context ctx) {
		return getPrefs(ctx).getBoolean("PREF_GENERAL_SHOW_HIDDEN_FILE", false);
	}

	public static void setShowHiddenFiles(Context ctx, boolean value) {
		SharedPreferences.Editor edt = getPrefs(ctx).edit();
		edt.putBoolean("PREF_GENERAL_SHOW_HIDDEN_FILE", value);
		// commit() writes to disk on the calling thread before returning; from the settings
		// listeners that is the UI thread.
		edt.commit();
	}

	public static boolean getBackToList(Context ctx) {
		return getPrefs(ctx).getBoolean("PREF_GENERAL_BACK_TO_LIST", false);
	}

	public static void setBackToList(Context ctx, boolean value) {
		SharedPreferences.Editor edt = getPrefs(ctx).edit();
		edt.putBoolean("PREF_GENERAL_BACK_TO_LIST", value);
		edt.commit();
	}

	public static boolean getPlayResume(Context ctx) {
		// Defaults to true, unlike the two general flags above, so resume is on until switched
		// off.
		return getPrefs(ctx).getBoolean("PREF_GENERAL_PLAY_RESUME", true);
	}

	public static void setPlayResume(Context ctx, boolean value) {
		SharedPreferences.Editor edt = getPrefs(ctx).edit();
		edt.putBoolean("PREF_GENERAL_PLAY_RESUME", value);
		edt.commit();
	}

	public static String getCustomCodec(Context ctx) {
		// Empty string when unset; SettingsFragment compares a newly picked path against this
		// before writing.
		return getPrefs(ctx).getString("PREF_GENERAL_CUSTOM_CODEC", "");
	}

	public static void setCustomCodec(Context ctx, String value) {
		SharedPreferences.Editor edt = getPrefs(ctx).edit();
		edt.putString("PREF_GENERAL_CUSTOM_CODEC", value);
		edt.commit();
	}

	public static boolean getSeeking(Context ctx) {
		// Seeking, volume and brightness all default to true.
		return getPrefs(ctx).getBoolean("PREF_CONTROL_SEEKING", true);
	}

	public static void setSeeking(Context ctx, boolean value) {
		SharedPreferences.Editor edt = getPrefs(ctx).edit();
		edt.putBoolean("PREF_CONTROL_SEEKING", value);
		edt.commit();
	}

	public static boolean getVolume(Context ctx) {
		return getPrefs(ctx).getBoolean("PREF_CONTROL_VOLUME", true);
	}

	public static void setVolume(Context ctx, boolean value) {
		SharedPreferences.Editor edt = getPrefs(ctx).edit();
		edt.putBoolean("PREF_CONTROL_VOLUME", value);
		edt.commit();
	}

	public static boolean getBrightness(Context ctx) {
		return getPrefs(ctx).getBoolean("PREF_CONTROL_BRIGHTNESS", true);
	}

	public static void setBrightness(Context ctx, boolean value) {
		SharedPreferences.Editor edt = getPrefs(ctx).edit();
		edt.putBoolean("PREF_CONTROL_BRIGHTNESS", value);
		edt.commit();
	}

	public static int getZoomRange(Context ctx) {
		// Zero when the key was never written.
		return getPrefs(ctx).getInt("PREF_CONTROL_ZOOMRANGE", 0);
	}

	public static void setZoomRange(Context ctx, int value) {
		SharedPreferences.Editor edt = getPrefs(ctx).edit();
		edt.putInt("PREF_CONTROL_ZOOMRANGE", value);
		edt.commit();
	}

	public static boolean getSubtitleEnabled(Context ctx) {
		return getPrefs(ctx).getBoolean("PREF_SUBTITLE_ENABLE", true);
	}

	public static void setSubtitleEnabled(Context ctx, boolean value) {
		SharedPreferences.Editor edt = getPrefs(ctx).edit();
		edt.putBoolean("PREF_SUBTITLE_ENABLE", value);
		edt.commit();
	}

	public static boolean getInnerSubtitleEnabled(Context ctx) {
		return getPrefs(ctx).getBoolean("PREF_SUBTITLE_INNER_ENABLE", false);
	}

	public static void setInnerSubtitleEnabled(Context ctx, boolean value) {
		SharedPreferences.Editor edt = getPrefs(ctx).edit();
		edt.putBoolean("PREF_SUBTITLE_INNER_ENABLE", value);
		edt.commit();
	}

	public static int getSubtitleEncoding(Context ctx) {
		// Row index into the encoding display list; 0, the first entry, when unset.
		return getPrefs(ctx).getInt("PREF_SUBTITLE_ENCODING", 0);
	}

	public static void setSubtitleEncoding(Context ctx, int value) {
		SharedPreferences.Editor edt = getPrefs(ctx).edit();
		edt.putInt("PREF_SUBTITLE_ENCODING", value);
		edt.commit();
	}

	public static int getSubtitleTextSize(Context ctx) {
		// 23 when the key was never written.
		return getPrefs(ctx).getInt("PREF_SUBTITLE_TEXT_SIZE", 23);
	}

	public static void setSubtitleTextSize(Context ctx, int value) {
		SharedPreferences.Editor edt = getPrefs(ctx).edit();
		edt.putInt("PREF_SUBTITLE_TEXT_SIZE", value);
		edt.commit();
	}

	public static int getSubtitleTextColor(Context ctx) {
		return getPrefs(ctx).getInt("PREF_SUBTITLE_TEXT_COLOR", 0xFFFFFFFF);
	}

	public static void setSubtitleTextColor(Context ctx, int value) {
		SharedPreferences.Editor edt = getPrefs(ctx).edit();
		edt.putInt("PREF_SUBTITLE_TEXT_COLOR", value);
		edt.commit();
	}

	public static float getSubtitleBorderWidth(Context ctx) {
		// Stored as a float; 0 when unset.
		return getPrefs(ctx).getFloat("PREF_SUBTITLE_BORDER_WIDTH", 0);
	}

	public static void setSubtitleBorderWidth(Context ctx, float value) {
		SharedPreferences.Editor edt = getPrefs(ctx).edit();
		edt.putFloat("PREF_SUBTITLE_BORDER_WIDTH", value);
		edt.commit();
	}

	public static int getSubtitleBorderColor(Context ctx) {
		return getPrefs(ctx).getInt("PREF_SUBTITLE_BORDER_COLOR", 0x33333333);
	}

	public static void setSubtitleBorderColor(Context ctx, int value) {
		SharedPreferences.Editor edt = getPrefs(ctx).edit();
		edt.putInt("PREF_SUBTITLE_BORDER_COLOR", value);
		edt.commit();
	}

	public static boolean getShowAccessRights(Context ctx) {
		return getPrefs(ctx).getBoolean("PREF_SHOW_ACCESS_RIGHTS", false);
	}

	public static void setShowAccessRights(Context ctx, boolean value) {
		SharedPreferences.Editor edt = getPrefs(ctx).edit();
		edt.putBoolean("PREF_SHOW_ACCESS_RIGHTS", value);
		edt.commit();
	}
}
