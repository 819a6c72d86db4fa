/*
 * Stand-in for the China Mobile MM billing SDK, which no registry serves. No billing happens here:
 * init answers "1010000" (ready) and order answers "1030001" (not paid) with a new trade id, each
 * on the main thread after the call returns, as the SDK answers later. Only a test's own call to
 * setNextOrderCode changes the next order's answer.
 */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class Purchase {
	private static final String TAG = "Purchase";
	public static final String INIT_OK = "1010000";
	public static final String ORDER_OK = "1030000";
	public static final String ORDER_NOT_PAID = "1030001";

	private static Purchase mInstance = null;
	private static String mNextOrderCode = null;
	private static int mTradeCount = 0;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static Purchase getInstance() {
		if (mInstance == null) {
			mInstance = new Purchase();
		}
		return mInstance;
	}

	/** A test's own call: the answer of the next order. */
	public static void setNextOrderCode(String code) {
		mNextOrderCode = code;
	}

	public static String getReason(String code) {
		if (INIT_OK.equals(code)) return "初始化成功";
		if (ORDER_OK.equals(code)) return "订购成功";
		if (ORDER_NOT_PAID.equals(code)) return "订购失败：未付费";
		return "未知状态：" + code;
	}

	public void setAppInfo(String appId, String appKey, int flag) {
		Log.d(TAG, "app info: " + appId);
	}

	public void init(Context context, final OnPurchaseListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	public void order(Context context, String payCode, final OnPurchaseListener listener) {
		final String code = mNextOrderCode != null ? mNextOrderCode : ORDER_NOT_PAID;
		mNextOrderCode = null;
		final HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("Paycode", payCode);
		result.put("TradeID", "MM" + System.currentTimeMillis() + "-" + (++mTradeCount));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBillingFinish(code, result);
			}
		});
	}
}
