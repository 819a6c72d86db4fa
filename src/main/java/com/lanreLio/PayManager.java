/*
 * A lazily created singleton that builds one MMAgent and one QihooAgent keyed by pay type, routes
 * each pay call to the matching agent or the default one, and returns the filled PayParams to the
 * latest callback. It also forwards resume and pause to every agent, shows one full-screen logo
 * while any agent asks to wait, and decides what the back key does.
 */
package com.lanreLio;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanreLio.PayAgents.MMAgent;
import com.lanreLio.PayAgents.QihooAgent;
import com.wb.gc.candymania.R;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 支付管理：创建各支付代理，把支付请求交给对应的代理，把结果交回请求方。
 */
public class PayManager {
	private static final String TAG = "PayManager";

	private static PayManager mInstance = null;

	private Activity mActivity = null;
	/**
	 * LinkedHashMap keeps insertion order, so resume and pause reach MMAgent before QihooAgent; an
	 * agent whose pay type repeats replaces the earlier one.
	 */
	private final Map<Integer, PayAgent> mPayAgents = new LinkedHashMap<Integer, PayAgent>();
	private PayAgent mDefaultAgent = null;
	private PayCallback mPayCallback = null;
	private final Set<PayAgent> mLogoWaits = new HashSet<PayAgent>();
	private ImageView mLogoView = null;
	private Runnable mOpenExitGameCallback = null;

	public interface PayCallback {
		public void onPayFinish(PayParams payParams);
	}

	public static PayManager getInstance() {
		if (mInstance == null) {
			mInstance = new PayManager();
		}
		return mInstance;
	}

	// 游戏主界面创建时调用：创建并初始化支付代理
	public void init(Activity activity) {
		mActivity = activity;
		// Clearing lets init run again for a new Activity; mPayCallback is not reset and stays
		// until the next pay replaces it.
		mPayAgents.clear();
		mDefaultAgent = null;
		mLogoWaits.clear();
		mLogoView = null;
		mOpenExitGameCallback = null;

		PayAgent[] agents = { new MMAgent(), new QihooAgent() };
		for (PayAgent agent : agents) {
			mPayAgents.put(agent.getPayType(), agent);
			boolean inited = agent.init(new PayParams(activity, 0, 0));
			Log.d(TAG, agent.getClass().getSimpleName() + " init: " + inited);
		}
	}

	public void onInitPayAgentFinish(PayAgent payAgent) {
		Log.d(TAG, payAgent.getClass().getSimpleName() + " ready");
		// The most recent agent to report ready becomes the default; before any report there is
		// none.
		mDefaultAgent = payAgent;
	}

	// payType 为 0 或未知时使用默认代理
	public void pay(int payType, int payId, int payPrice, PayCallback callback) {
		PayAgent agent = mPayAgents.get(payType);
		if (agent == null) agent = mDefaultAgent;
		// Only one callback is held, so a result from an earlier pay still in progress also goes
		// to this newest callback.
		mPayCallback = callback;
		PayParams payParams = new PayParams(mActivity, payId, payPrice);
		// With neither a mapped nor a default agent, the request fails at once with -2 through the
		// same path an agent uses.
		if (agent == null) {
			payParams.setPayResult(-2);
			onPayFinish(payParams);
			return;
		}
		agent.pay(payParams);
	}

	public void onPayFinish(PayParams payParams) {
		Log.d(TAG, "pay finish: id = " + payParams.getPayId() + ", result = " + payParams.getPayResult()
				+ ", reason = " + payParams.getReason());
		if (mPayCallback != null) {
			mPayCallback.onPayFinish(payParams);
		}
	}

	public void onResume(Context context) {
		for (PayAgent agent : mPayAgents.values()) {
			agent.onResume(context);
		}
	}

	public void onPause(Context context) {
		for (PayAgent agent : mPayAgents.values()) {
			agent.onPause(context);
		}
	}

	// 有代理在等待时，用提示图盖住游戏界面
	public void requestAddLogoWait(PayAgent payAgent) {
		// Set semantics make repeated requests from one agent harmless, and the view is added only
		// for the first waiter. Example: MMAgent waits, QihooAgent waits, MMAgent stops; the logo
		// stays until QihooAgent stops too.
		if (mLogoWaits.add(payAgent) && mLogoView == null) {
			mLogoView = new ImageView(mActivity);
			mLogoView.setImageResource(R.drawable.logo);
			mLogoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mActivity.addContentView(mLogoView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void requestRemoveLogoWait(PayAgent payAgent) {
		if (mLogoWaits.remove(payAgent) && mLogoWaits.isEmpty() && mLogoView != null) {
			((ViewGroup) mLogoView.getParent()).removeView(mLogoView);
			mLogoView = null;
		}
	}

	public boolean IsAirModeOn(Context context) {
		// Reads the global airplane-mode setting, treating an unset value as 0, off.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	public void setOpenExitGameCallback(Runnable callback) {
		mOpenExitGameCallback = callback;
	}

	// 返回键：有退出回调时由它处理，否则直接退出
	public void openExitGame() {
		if (mOpenExitGameCallback != null) {
			mOpenExitGameCallback.run();
		} else {
			onConfirmExitGame();
		}
	}

	public void onConfirmExitGame() {
		mActivity.finish();
	}
}
