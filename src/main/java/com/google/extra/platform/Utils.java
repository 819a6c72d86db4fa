/*
 * Reads the SIM subscriber id through the Application that VigameLoader.onApplicationCreate
 * stores, so that call must come first.
 */
package com.google.extra.platform;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.libVigame.VigameLoader;

public class Utils {
	// SIM 卡的 IMSI，没有时返回 ""
	public static String get_imsi() {
		TelephonyManager tm = (TelephonyManager) VigameLoader.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		return imsi == null ? "" : imsi;
	}
}
