/*
 * Stand-in for the MM SDK's loader, which no registry serves: there is nothing to install here.
 */
package com.secneo.mmb;

import android.app.Application;

public class Helper {
	public static void install(Application application) {
	}
}
