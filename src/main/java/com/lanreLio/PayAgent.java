/*
 * Subclasses supply the pay type, fee file name, init and pay; the base loads the fee file into
 * mFeeInfo and hands finished requests back to the PayManager singleton.
 */
package com.lanreLio;

import android.content.Context;

import java.io.InputStream;

/**
 * 支付代理基类：每种支付方式一个子类，由 PayManager 创建和调用。
 */
public abstract class PayAgent {
	protected boolean mIsInited = false;
	protected FeeInfo mFeeInfo = null;

	public abstract int getPayType();

	public abstract String getFeeInfoFileName();

	public abstract boolean init(PayParams payParams);

	public abstract void pay(PayParams payParams);

	public void onResume(Context context) {
	}

	public void onPause(Context context) {
	}

	// 读取 assets 中的计费文件
	protected boolean initFeeInfo(Context context) {
		// Any failure, from a missing asset to bad XML, is logged and returns false, leaving
		// mFeeInfo as it was; the stream is closed even when parsing throws.
		try {
			InputStream in = context.getAssets().open(getFeeInfoFileName());
			try {
				mFeeInfo = new FeeInfo(in);
			} finally {
				in.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	protected void onPayFinish(PayParams payParams) {
		PayManager.getInstance().onPayFinish(payParams);
	}
}
