/*
 * Adapts the mm.purchasesdk billing SDK to the PayAgent contract. init checks that the SDK class
 * is present, loads the fee table, shows a wait logo and starts SDK init, which finishes
 * asynchronously: the listener's onInitFinish later sets mIsSDKInited and clears the logo. pay
 * needs both flags set, maps payId and price to a pay code and orders it, and every outcome is
 * reported through onPayFinish with a numeric result.
 */
package com.lanreLio.PayAgents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.chinaMobile.MobileAgent;
import com.google.extra.platform.Utils;
import com.lanreLio.FeeInfo;
import com.lanreLio.PayAgent;
import com.lanreLio.PayManager;
import com.lanreLio.PayParams;
import com.secneo.mmb.Helper;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class MMAgent extends PayAgent {
	private static final String TAG = "MMAgent";
	private final int mPayType = 2;
	
	/**
	 * Set only from the listener's onInitFinish on success, so it can stay false after init has
	 * already set mIsInited.
	 */
	private boolean mIsSDKInited = false;
	
	@Override
	public int getPayType() {
		return mPayType;
	}

	@Override
	public String getFeeInfoFileName() {
		return "feedata.xml";
	}

	@Override
	public boolean init(PayParams payParams) {

		if (mIsInited) return true;
		
		// 查询 SDK 是否存在
		try {
			// Reflection probe that returns false before any SDK call if the SDK classes are not
			// packaged.
			Class.forName("mm.purchasesdk.Purchase");
		} catch (ClassNotFoundException e) {
			// MM SDK 未添加
			e.printStackTrace();
			return false;
		}
		
		Context context = payParams.getContext();

		//分析Fee文件。
		if (!initFeeInfo(context)) return false;

		String appId = mFeeInfo.getAppId();
		String appKey = mFeeInfo.getAppKey();
		
		// Both credentials must be non-null and non-empty; otherwise init fails before the wait
		// logo is requested.
		if (appId == null || appKey == null || appId.length() <= 0 || appKey.length() <= 0) {
			// 没有设置 AppID和AppKey
			return false;
		}

		// 显示提示图
		PayManager.getInstance().requestAddLogoWait(this);

        // 安装初始化执行体
        Helper.install((Application)context.getApplicationContext());
		
        // Success here only means the init call was accepted; the logo stays up until onInitFinish
        // reports 1010000.
        Purchase msgPur = Purchase.getInstance();
        try {
        	msgPur.setAppInfo(appId, appKey, 1);
        	msgPur.init(context, new PayAgentListener(payParams));
        	mIsInited = true;
        	return true;
		} catch (Exception e) {
			e.printStackTrace();
			
			// Removes the logo requested above so a failed init does not leave it shown.
			PayManager.getInstance().requestRemoveLogoWait(this);
			
			return false;
		}
	}

	@Override
	public void pay(PayParams payParams) {
	    // No order is placed before SDK init completes: init is retried, returning at once if
	    // mIsInited is already set, and this request fails with -2.
	    if (!mIsSDKInited || !mIsInited) {
	    	init(payParams); // 确保初始化
	    	payParams.setPayResult(-2);
	    	onPayFinish(payParams);
	    	return;
	    }
	    
	    Context context = payParams.getContext();
	    
	    if (PayManager.getInstance().IsAirModeOn(context)) {
	    	payParams.setPayResult(-4);
	    	payParams.setReason("抱歉！飞行模式下无法支付！");
	    	onPayFinish(payParams);
	    	return;
	    }
	    
	    // An empty IMSI is treated as no usable phone info and reported as -4.
	    if (Utils.get_imsi().length() == 0) {
	    	payParams.setPayResult(-4);
	    	payParams.setReason("无法获取手机信息，支付失败！");
	    	onPayFinish(payParams);
	    	return;
	    }
	    
		int payId = payParams.getPayId();
		int payPrice = payParams.getPayPrice();
		// Pay code and description are copied into payParams even when the code turns out empty.
		FeeInfo.FeeItem feeItem = mFeeInfo.getFeeItem(payId, payPrice);
		if (feeItem != null) {
			String payCode = feeItem.getCode();
			String desc = feeItem.getDesc();
			
			payParams.setPayCode(payCode);
			payParams.setPayDesc(desc);
			
			if (payCode != null && payCode.length() > 0) {
				try {	
					Purchase purchase = Purchase.getInstance();
			    	purchase.order(context, payCode, new PayAgentListener(payParams));
					// The outcome arrives later through onBillingFinish, so nothing is reported
					// here.
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
    	// Reached when no fee item matches, the code is empty, or order threw; all report -3.
    	payParams.setPayResult(-3);
    	onPayFinish(payParams);
	}

	@Override
	public void onResume(Context context) {
		if (!mIsInited || !mIsSDKInited) return;
		
		try {
			MobileAgent.onResume(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause(Context context) {
		if (!mIsInited || !mIsSDKInited) return;
		
		try {
			MobileAgent.onPause(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Holds the PayParams of the call that created it, so the billing callback reports into the
	 * request that started it.
	 */
	private class PayAgentListener implements OnPurchaseListener {
		private PayParams mPayParams = null;
		public PayAgentListener(PayParams payParams)
		{
			mPayParams = payParams;
		}

		@Override
		public void onBeforeApply() {
		}

		@Override
		public void onAfterApply() {
		}

		@Override
		public void onBeforeDownload() {
		}

		@Override
		public void onAfterDownload() {
		}

		@Override
		public void onBillingFinish(String code, HashMap<String, Object> arg1) {
			Log.d(TAG, "billing finish, status code = " + code);

			String tradeId = "";
			// Three status codes count as success: result 0 with the TradeID from the result map.
			// Any other code gives 1 with an empty trade id; for example 1020000 gives 0.
			if ("1030000".equalsIgnoreCase(code) ||
				"1020000".equalsIgnoreCase(code) || 
				"1090003".equalsIgnoreCase(code)) {
				// 成功
				tradeId = (String) arg1.get("TradeID");
				
				mPayParams.setTradeId(tradeId);
				mPayParams.setReason(Purchase.getReason(code));
				mPayParams.setReasonCode(code + "");
				mPayParams.setPayResult(0);
			} else {
				mPayParams.setTradeId(tradeId);
				mPayParams.setReason(Purchase.getReason(code));
				mPayParams.setReasonCode(code + "");
				mPayParams.setPayResult(1);
			}
			
			onPayFinish(mPayParams);
		}

		@Override
		public void onInitFinish(String code) {
			Log.d(TAG, "Init finish, status code = " + code);
			// Other codes are only logged and leave mIsSDKInited false, so pay keeps answering -2.
			if ("1010000".equalsIgnoreCase(code)) {
				// 初始化成功
				PayManager.getInstance().requestRemoveLogoWait(MMAgent.this);
				PayManager.getInstance().onInitPayAgentFinish(MMAgent.this);

				mIsSDKInited = true;
			}
		}

		@Override
		public void onQueryFinish(String code, HashMap<String, Object> arg1) {
			Log.d(TAG, "license finish, status code = " + code);
		}

		@Override
		public void onUnsubscribeFinish(String code) {
			Log.d(TAG, "退订结果：" + Purchase.getReason(code));
		}
	}
}
