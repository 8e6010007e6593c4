package com.fendanor.ringtones.ariamiddle;

import android.os.Environment;

import java.io.File;

/**
 * Places on the shared external storage that the app saves its sounds into.
 */
public class SdCardUtils {

	/**
	 * Returns the shared ringtones folder. With create true the folder is made when it is
	 * missing; callers that write into it may make it themselves.
	 */
	public static String getRingtonesDirectory(boolean create) {
		File directory = new File(Environment.getExternalStorageDirectory(), BaseListFragment.RINGTONE_PATH);
		// The path is returned whether or not the folder exists, and a failed mkdirs is not
		// reported.
		if (create && !directory.exists()) {
			directory.mkdirs();
		}
		return directory.getAbsolutePath();
	}
}
