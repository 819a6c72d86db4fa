/*
 * Stand-in for the 360 game SDK (billing and sign-in), which no registry serves. Each answer comes
 * on the main thread after the call returns. A login (function_code 257) answers a new access
 * token; a pay (1025) answers unpaid (error_code 1); only a test's own call to addAnswer changes
 * what the next call of that function code answers. The quit screen (2050) is a dialog whose exit
 * and cancel buttons answer "which" 2 and 0.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class Matrix {
	private static final String TAG = "Matrix";
	public static final int FUNCTION_LOGIN = 257;
	public static final int FUNCTION_PAY = 1025;
	public static final int FUNCTION_QUIT = 2050;

	private static final Map<Integer, ArrayDeque<String>> mAnswers = new HashMap<Integer, ArrayDeque<String>>();
	private static int mTokenCount = 0;

	/** A test's own call: what the next call of that function code answers. */
	public static void addAnswer(int functionCode, String data) {
		if (!mAnswers.containsKey(functionCode)) {
			mAnswers.put(functionCode, new ArrayDeque<String>());
		}
		mAnswers.get(functionCode).add(data);
	}

	public static void init(Activity activity) {
		Log.d(TAG, "init " + activity.getClass().getSimpleName());
	}

	public static String getAppKey(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("QHOPENSDK_APPKEY");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		answer(intent, callback);
	}

	public static void invokeActivity(Context context, Intent intent, final IDispatcherCallback callback) {
		if (intent.getIntExtra("function_code", 0) != FUNCTION_QUIT) {
			answer(intent, callback);
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("退出游戏")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int button) {
						callback.onFinished("{\"which\":2,\"label\":\"退出\"}");
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int button) {
						callback.onFinished("{\"which\":0,\"label\":\"取消\"}");
					}
				})
				.show();
	}

	private static void answer(Intent intent, final IDispatcherCallback callback) {
		int functionCode = intent.getIntExtra("function_code", 0);
		ArrayDeque<String> answers = mAnswers.get(functionCode);
		String data = answers != null ? answers.poll() : null;
		if (data == null) {
			data = functionCode == FUNCTION_LOGIN
					? "{\"errno\":0,\"data\":{\"access_token\":\"at" + System.currentTimeMillis() + "x" + (++mTokenCount) + "\"}}"
					: "{\"error_code\":1,\"error_msg\":\"未付费\"}";
		}
		Log.d(TAG, "function " + functionCode + " answers " + data);
		final String result = data;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFinished(result);
			}
		});
	}
}
