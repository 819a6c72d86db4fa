/*
 * Adapts QihooApi to the PayAgent contract. init loads the fee table, initialises the SDK, and
 * registers an exit-game callback that shows the SDK's quit dialog and tells PayManager only when
 * the user confirms. It then reports itself initialised at once. pay maps payId and price to a fee
 * item and hands the payment to the SDK, whose callback sets result 0, 1 or 2 and reports through
 * onPayFinish.
 */
package com.lanreLio.PayAgents;

import android.content.Context;

import com.lanreLio.FeeInfo;
import com.lanreLio.PayAgent;
import com.lanreLio.PayManager;
import com.lanreLio.PayParams;
import com.ralbeFen.Qihoo.QihooApi;

public class QihooAgent extends PayAgent {
	private static final String TAG = "QihooAgent";
	private final int mPayType = 103;

	@Override
	public int getPayType() {
		return mPayType;
	}
	
	@Override
	public String getFeeInfoFileName() {
		return "feedata_360.xml";
	}

	@Override
	public boolean init(PayParams payParams) {
		if (mIsInited) return true;
		
		Context context = payParams.getContext();
		initFeeInfo(context);

		QihooApi.getInstance().init(context);
		
		// 设置退出回调
		PayManager.getInstance().setOpenExitGameCallback(new Runnable() {
			@Override
			public void run() {
				QihooApi.getInstance().doSdkQuit(new QihooApi.QihooExitCallback() {
					@Override
					public void onConfirmExit() {
						PayManager.getInstance().onConfirmExitGame();
					}

					// Cancelling leaves the game running and reports nothing.
					@Override
					public void onCancelExit() {
					}});
			}
		});

		// Init finish is signalled right away, with no asynchronous SDK confirmation as in
		// MMAgent.
		PayManager.getInstance().onInitPayAgentFinish(this);
		mIsInited = true;
		return true;
	}

	@Override
	public void pay(final PayParams payParams) {
		if (!mIsInited) {
			payParams.setPayResult(-2);
			onPayFinish(payParams);
			return;
		}
		
		int payId = payParams.getPayId();
		int payPrice = payParams.getPayPrice();
		FeeInfo.FeeItem feeItem = mFeeInfo.getFeeItem(payId, payPrice);
		// Without a matching fee item no SDK call is made and onPayFinish is not called.
		if (feeItem != null) {
			String payCode = feeItem.getCode();
			String desc = feeItem.getDesc();
			
			payParams.setPayCode(payCode);
			payParams.setPayDesc(desc);
			
			// The SDK gets payId as a string and the raw price, not the fee item's code, which is
			// only stored on payParams.
			QihooApi.getInstance().doSdkPay("" + payId, desc, payPrice, new QihooApi.QihooPayCallback() {
				@Override
				public void onPaySuccess(int code, String reason) {
					payParams.setPayResult(0);
		    		payParams.setReason(reason);
					payParams.setReasonCode(code + "");
		    		QihooAgent.this.onPayFinish(payParams);
				}

				@Override
				public void onPayFail(int code, String reason) {
					payParams.setPayResult(1);
		    		payParams.setReason(reason);
					payParams.setReasonCode(code + "");
		    		QihooAgent.this.onPayFinish(payParams);
				}
				
				@Override
				public void onPayCancel(int code, String reason) {
					payParams.setPayResult(2);
		    		payParams.setReason(reason);
					payParams.setReasonCode(code + "");
		    		QihooAgent.this.onPayFinish(payParams);
				}
			});
		}
	}
}
