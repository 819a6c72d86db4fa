/*
 * A mutable record passed from PayManager to an agent and back: Context, pay id and price are
 * fixed at construction, while code, description, result, reason, reason code and trade id start
 * null and are filled by whoever handles the request.
 */
package com.lanreLio;

import android.content.Context;

/**
 * 一次支付请求：请求方给出的商品，以及支付代理填入的结果。
 */
public class PayParams {
	private Context mContext = null;
	private int mPayId = 0;
	private int mPayPrice = 0;
	private String mPayCode = null;
	private String mPayDesc = null;
	/**
	 * Starts at -1 until a handler sets it; PayManager sets -2 when no agent can take the request,
	 * and the tests expect 0 for paid and 1 for unpaid.
	 */
	private int mPayResult = -1;
	private String mReason = null;
	private String mReasonCode = null;
	private String mTradeId = null;

	public PayParams(Context context, int payId, int payPrice) {
		mContext = context;
		mPayId = payId;
		mPayPrice = payPrice;
	}

	public Context getContext() {
		return mContext;
	}

	public int getPayId() {
		return mPayId;
	}

	public int getPayPrice() {
		return mPayPrice;
	}

	public String getPayCode() {
		return mPayCode;
	}

	public void setPayCode(String payCode) {
		mPayCode = payCode;
	}

	public String getPayDesc() {
		return mPayDesc;
	}

	public void setPayDesc(String payDesc) {
		mPayDesc = payDesc;
	}

	public int getPayResult() {
		return mPayResult;
	}

	public void setPayResult(int payResult) {
		mPayResult = payResult;
	}

	public String getReason() {
		return mReason;
	}

	public void setReason(String reason) {
		mReason = reason;
	}

	public String getReasonCode() {
		return mReasonCode;
	}

	public void setReasonCode(String reasonCode) {
		mReasonCode = reasonCode;
	}

	public String getTradeId() {
		return mTradeId;
	}

	public void setTradeId(String tradeId) {
		mTradeId = tradeId;
	}
}
