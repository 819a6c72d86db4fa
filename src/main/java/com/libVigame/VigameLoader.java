/*
 * Static holder for the Application set by onApplicationCreate; before that, getApplication
 * returns null and isScreenPortrait throws. Orientation is read from the current configuration on
 * each call.
 */
package com.libVigame;

import android.app.Application;
import android.content.res.Configuration;

public class VigameLoader {
	private static Application mApplication = null;

	public static void onApplicationCreate(Application application) {
		mApplication = application;
	}

	public static Application getApplication() {
		return mApplication;
	}

	public static boolean isScreenPortrait() {
		return mApplication.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
}
