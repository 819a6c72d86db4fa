/*
 * Stand-in for the 360 game SDK, which no registry serves: how Matrix answers a call.
 */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	public void onFinished(String data);
}
