/*
 * Shared path strings and extension lists. Every path is built once, when the class is first
 * loaded, from the external storage root, so later changes to that root are not seen. Extensions
 * are lowercase and carry no leading dot.
 */
package com.module.videoplayer.util;

import android.os.Environment;

public class StorageConstants {
	public static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String splayerDir = storageRoot + "/SPlayer";
	public static final String downloadDir = storageRoot + "/Download";
	/**
	 * Nested under splayerDir; the leading dot makes it a hidden directory.
	 */
	public static final String thumbDir = splayerDir + "/.THUMB";
	public static final String picturesDirName = Environment.DIRECTORY_PICTURES;
	
	public static final String cardboardDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/Android/data/kr.co.galbenix.cardboard";
	
    public static final String[] imageExtensions = { "bmp", "jpeg", "jpg", "png" };
    public static final String[] videoExtensions = { "3gp", "avi", "asf", "asx", "flv", "m4v", "mkv", "mov", "mp4", "mpg", "mpe", "mpeg", "ogm", "skm", "tp", "ts", "webm", "wmv", "vp6" };
    public static final String[] subtitleExtensions = { "srt", "smi", "ass", "rt" };
    public static final String[] libExtensions = { "so" };
    public static final String[] networkSchemes = { "http", "https", "ftp", "rtsp", "rtmp", "mms", "tcp", "udp", "gopher" };
}
