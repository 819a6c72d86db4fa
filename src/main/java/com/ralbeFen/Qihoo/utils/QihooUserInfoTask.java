/*
 * Each doRequest starts its own thread, which builds the request URL, reads the whole reply and
 * parses it, then posts a QihooUserInfo or null to the main looper. doCancel stops only that final
 * delivery.
 */
package com.ralbeFen.Qihoo.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向游戏的应用服务器查询 AccessToken 对应的用户。服务器地址取自 manifest 的 meta-data APP_SERVER_URL。
 */
public class QihooUserInfoTask {
	private static final String TAG = "QihooUserInfoTask";

	private volatile boolean mIsCancelled = false;

	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}

	public void doRequest(final Context context, final String accessToken, final String appKey,
			final QihooUserInfoListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final QihooUserInfo userInfo = request(context, accessToken, appKey);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Cancel is checked on the main thread just before delivery; a cancelled
						// task still finishes its HTTP call, and its result is dropped.
						if (!mIsCancelled && listener != null) {
							listener.onGotUserInfo(userInfo);
						}
					}
				});
			}
		}).start();
	}

	public void doCancel() {
		mIsCancelled = true;
	}

	// 失败时返回 null
	private QihooUserInfo request(Context context, String accessToken, String appKey) {
		try {
			String server = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("APP_SERVER_URL");
			// Example: token tok-a and app key k add token=tok-a and app_key=k to any query the
			// server URL already has, each value URL-encoded by Uri.Builder.
			String url = Uri.parse(server).buildUpon().appendQueryParameter("token", accessToken)
					.appendQueryParameter("app_key", appKey).build().toString();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try {
				// Any status other than 200, such as a 400 from the server for an empty key,
				// yields null.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				JSONObject json = new JSONObject(out.toString("UTF-8"));
				// optString gives an empty id when the reply lacks "id", so callers must check
				// isValid, not just null.
				return new QihooUserInfo(json.optString("id"));
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.w(TAG, "user info request failed: " + e);
			return null;
		}
	}
}
