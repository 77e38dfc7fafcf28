/*
 * Maps each known extension to a code made of its kind's base plus the extension's index in that
 * kind's array, a table built once in the static block. getFileType looks up the extension of a
 * path, and the is*FileType methods test which base range a code falls in.
 */
package com.cyvolio.tvassistantdaemon.clean;

import java.util.HashMap;
import java.util.Locale;

/**
 * Tells a file's type from its extension, ignoring case. Type codes run from 100 for audio, 200
 * for video and 300 for images, one code per extension.
 */
public class FileTypeDetector {

	private static final int AUDIO_BASE = 100;
	private static final int VIDEO_BASE = 200;
	private static final int IMAGE_BASE = 300;

	private static final String[] AUDIO_SUFFIXES = { "mp3", "wav", "wma", "aac", "flac", "ogg",
			"m4a", "ape", "amr", "mid", "midi" };
	private static final String[] VIDEO_SUFFIXES = { "mp4", "mkv", "avi", "rmvb", "rm", "flv",
			"mov", "wmv", "3gp", "ts", "mpg", "mpeg", "m4v", "webm", "vob" };
	private static final String[] IMAGE_SUFFIXES = { "jpg", "jpeg", "png", "gif", "bmp", "webp" };

	private static final HashMap<String, Integer> types = new HashMap<String, Integer>();
	static {
		addTypes(AUDIO_SUFFIXES, AUDIO_BASE);
		addTypes(VIDEO_SUFFIXES, VIDEO_BASE);
		addTypes(IMAGE_SUFFIXES, IMAGE_BASE);
	}

	private static void addTypes(String[] suffixes, int base) {
		for (int i = 0; i < suffixes.length; i++) {
			// Codes follow array order, so inserting an extension in the middle shifts every later
			// code of that kind. For example, "wav" is 101 and "midi" is 110.
			types.put(suffixes[i], base + i);
		}
	}

	/**
	 * Returns null for a path without an extension or with one of no known type.
	 */
	public static TypeMatch getFileType(String path) {
		if (path == null) {
			return null;
		}
		int dot = path.lastIndexOf('.');
		// A dot before the last slash belongs to a folder name. In "/a.b/file" the dot is at 2 and
		// the slash at 4, so the path yields null.
		if (dot < 0 || dot < path.lastIndexOf('/')) {
			return null;
		}
		// "clip.MKV" gives "mkv", code 201. A trailing dot gives an empty suffix, which is not in
		// the map.
		String suffix = path.substring(dot + 1).toLowerCase(Locale.ENGLISH);
		Integer type = types.get(suffix);
		return type == null ? null : new TypeMatch(type, suffix);
	}

	public static boolean isAudioFileType(int type) {
		return type >= AUDIO_BASE && type < AUDIO_BASE + AUDIO_SUFFIXES.length;
	}

	public static boolean isVideoFileType(int type) {
		// Bounds come from the array length, so only the video codes 200 to 214 pass this test.
		return type >= VIDEO_BASE && type < VIDEO_BASE + VIDEO_SUFFIXES.length;
	}

	public static boolean isImageFileType(int type) {
		return type >= IMAGE_BASE && type < IMAGE_BASE + IMAGE_SUFFIXES.length;
	}
}
