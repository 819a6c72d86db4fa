/*
 * Shows a ProgressDialog with an indeterminate spinner that the back key can cancel, and returns
 * it for the caller to dismiss.
 */
package com.ralbeFen.Qihoo.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressUtil {
	// 显示可取消的等待框
	public static ProgressDialog show(Context context, String title, String message) {
		return ProgressDialog.show(context, title, message, true, true);
	}
}
