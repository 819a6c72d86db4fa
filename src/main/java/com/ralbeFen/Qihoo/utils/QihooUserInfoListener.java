/*
 * QihooUserInfoTask calls it on the main thread, passing null when the lookup failed.
 */
package com.ralbeFen.Qihoo.utils;

public interface QihooUserInfoListener {
	public void onGotUserInfo(QihooUserInfo userInfo);
}
