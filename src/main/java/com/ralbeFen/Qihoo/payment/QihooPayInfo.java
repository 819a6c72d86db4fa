/*
 * Plain data holder whose every field is a String that starts null; each setter overwrites its
 * field, and no value is checked, parsed or converted here.
 */
package com.ralbeFen.Qihoo.payment;

/**
 * 360 支付订单：QihooApi.getQihooPayInfo 填写，getPayIntent 读出交给 SDK。
 */
public class QihooPayInfo {
	private String mProductId;
	private String mProductName;
	/**
	 * The amount stays text, passed on exactly as set; this class fixes no unit or format.
	 */
	private String mMoneyAmount;
	/**
	 * The Qihoo user id, kept apart from the app's own user name and id below.
	 */
	private String mQihooUserId;
	private String mExchangeRate;
	/**
	 * Stored as given; nothing here checks that it is a valid URI.
	 */
	private String mNotifyUri;
	private String mAppName;
	private String mAppUserName;
	private String mAppUserId;
	/**
	 * Two free extension fields that this class gives no meaning.
	 */
	private String mAppExt1;
	private String mAppExt2;
	/**
	 * The app's order id, set by the caller; this class neither generates nor checks it.
	 */
	private String mAppOrderId;

	public String getProductId() {
		return mProductId;
	}

	public void setProductId(String productId) {
		mProductId = productId;
	}

	public String getProductName() {
		return mProductName;
	}

	public void setProductName(String productName) {
		mProductName = productName;
	}

	public String getMoneyAmount() {
		return mMoneyAmount;
	}

	public void setMoneyAmount(String moneyAmount) {
		mMoneyAmount = moneyAmount;
	}

	public String getQihooUserId() {
		return mQihooUserId;
	}

	public void setQihooUserId(String qihooUserId) {
		mQihooUserId = qihooUserId;
	}

	public void setExchangeRate(String exchangeRate) {
		mExchangeRate = exchangeRate;
	}

	public String getNotifyUri() {
		return mNotifyUri;
	}

	public void setNotifyUri(String notifyUri) {
		mNotifyUri = notifyUri;
	}

	public String getAppName() {
		return mAppName;
	}

	public void setAppName(String appName) {
		mAppName = appName;
	}

	public String getAppUserName() {
		return mAppUserName;
	}

	public void setAppUserName(String appUserName) {
		mAppUserName = appUserName;
	}

	public String getAppUserId() {
		return mAppUserId;
	}

	public void setAppUserId(String appUserId) {
		mAppUserId = appUserId;
	}

	public String getAppExt1() {
		return mAppExt1;
	}

	public void setAppExt1(String appExt1) {
		mAppExt1 = appExt1;
	}

	public String getAppExt2() {
		return mAppExt2;
	}

	public void setAppExt2(String appExt2) {
		mAppExt2 = appExt2;
	}

	public String getAppOrderId() {
		return mAppOrderId;
	}

	public void setAppOrderId(String appOrderId) {
		mAppOrderId = appOrderId;
	}
}
