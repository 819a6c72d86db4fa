/*
 * Wraps one user id; isValid is false for a null or empty id, as when the server's JSON has no
 * "id".
 */
package com.ralbeFen.Qihoo.utils;

import android.text.TextUtils;

/**
 * 应用服务器按 AccessToken 返回的 360 用户。
 */
public class QihooUserInfo {
	private final String mId;

	public QihooUserInfo(String id) {
		mId = id;
	}

	public String getId() {
		return mId;
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(mId);
	}
}
