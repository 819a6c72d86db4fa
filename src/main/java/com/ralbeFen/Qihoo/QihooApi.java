/*
 * Wraps the Matrix game-center SDK in a lazily created singleton that offers login, an exit dialog
 * and payment. Each action builds a ContainerActivity intent with a function code and turns the
 * SDK's JSON reply into calls on a small callback interface. init must run first, because every
 * intent and Matrix call uses the stored Context and orientation flag. A successful login fetches
 * the user record with the access token and keeps it in mQihooUserInfo, whose id is then written
 * into each payment order. Payment replies that report expired credentials or no login clear
 * static flags and can start a fresh login that retries the same purchase once.
 */
package com.ralbeFen.Qihoo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralbeFen.Qihoo.payment.QihooPayInfo;
import com.ralbeFen.Qihoo.utils.ProgressUtil;
import com.ralbeFen.Qihoo.utils.QihooUserInfo;
import com.ralbeFen.Qihoo.utils.QihooUserInfoListener;
import com.ralbeFen.Qihoo.utils.QihooUserInfoTask;
import com.libVigame.VigameLoader;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

public class QihooApi {

	private static final String TAG = "QihooApi";

	// 单例
	private static QihooApi mInstance = null;

	/**
	 * Set only by a successful user-info fetch and cleared when that fetch fails; getQihooPayInfo
	 * reads its id, so payments made before login carry a null user id.
	 */
	protected QihooUserInfo mQihooUserInfo = null;

	private Context mContext = null;
	private boolean mIsLandScape = false;// 横竖屏,false=竖屏

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static QihooApi getInstance() {
		if (mInstance == null) {
			mInstance = new QihooApi();
		}
		return mInstance;
	}

	// 初始化
	public void init(Context context) {
		// Orientation comes from the loader: a portrait screen gives false, which the SDK pages
		// read as portrait layout.
		init(context, !VigameLoader.isScreenPortrait());
	}

	public void init(Context context, boolean isLandScape) {
		mContext = context;
		// The cast requires an Activity; any other Context throws ClassCastException here, after
		// mContext is stored but before the orientation is.
		Matrix.init((Activity) context);// 初始化主界面
		mIsLandScape = isLandScape;
	}

	// 登陆
	public interface QihooLoginCallback {
		public void onLoginCancel(String reason);

		public void onLoginSuccess(String reason);

		public void onLoginFail(String reason);
	}

	/**
	 * The result arrives asynchronously in LoginIDispatcherCallback, which may go on to fetch user
	 * info before any method of the given callback fires.
	 */
	public void doSdkLogin(QihooLoginCallback qihooLoginCallback) {
		Intent intent = getLoginIntent();
		Matrix.execute(mContext, intent, new LoginIDispatcherCallback(qihooLoginCallback));
	}

	/**
	 * These extras are read by the SDK's ContainerActivity, so the key spellings must stay exactly
	 * as written.
	 */
	private Intent getLoginIntent() {
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtra("screen_orientation", mIsLandScape);
		intent.putExtra("function_code", 257);// 登录界面
		intent.putExtra("login_show_close_icon", true);// UI上是否显示关闭图标
		intent.putExtra("support_offline", true);// 是否支持离线登陆
		intent.putExtra("show_autologin_switch", true);// 是否显示自动登录开关切换,true:用户可以改变自动登录开关
		intent.putExtra("hide_wellcom", true);// 欢迎过程中是否隐藏欢迎界面
		intent.putExtra("ui_background_pictrue", "");//登录主界面背景
		intent.putExtra("ui_background_picture_in_assets", "");
		intent.putExtra("autologin_noui", false);// 自动登录失败之后,是否不显示登录界面
		intent.putExtra("show_dlg_on_failed_autologin", false);// 如果自动登录失败时,是否显示登录框
		return intent;
	}

	/**
	 * 判断是否取消登录
	 */
	private boolean isCancelLogin(String result) {
		// 尝试解析JSON结果
		try{
			JSONObject jsonRes = new JSONObject(result);
			
			//根据errno判断用户行为
			int errno = jsonRes.optInt("errno", -1);
			// A missing errno also counts as a cancel, because optInt falls back to -1;
			// {"errno":0} gives false. Unparseable text is swallowed by the catch and also gives
			// false, so it goes on to the token parse.
			if(-1 == errno){
				return true;
			}
		}catch(Exception e){
		}
		
		return false;
	}

	/**
	 * 解析登录返回值 获取AccessToken
	 */
	private String parseAccessTokenFromLoginResult(String loginRes) {
		// Stays null when the reply is not JSON or lacks data.access_token; the caller treats null
		// or empty as a login failure.
		String access_token = null;
		try {
			JSONObject jsonRes = new JSONObject(loginRes);
			JSONObject data = jsonRes.getJSONObject("data");
			access_token = data.getString("access_token");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return access_token;
	}

	private void getUserInfo(final String accessToken,
			final QihooLoginCallback qihooLoginCallback) {
		final QihooUserInfoTask userInfoTask = QihooUserInfoTask
				.newInstance();
		// The dialog covers the network request. Cancelling it stops the task and reports a
		// cancel, and the listener dismisses it first on every reply, so it closes on success or
		// failure.
		final ProgressDialog progress = ProgressUtil.show(mContext, "正在获取用户信息",
				"正在请求应用服务器,请稍候……");
		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (userInfoTask != null) {
					userInfoTask.doCancel();
				}
				if (qihooLoginCallback != null) {
					qihooLoginCallback.onLoginCancel("取消登录");
				}
			}
		});

		userInfoTask.doRequest(mContext, accessToken,
				Matrix.getAppKey(mContext), new QihooUserInfoListener() {
					@Override
					public void onGotUserInfo(final QihooUserInfo userInfo) {
						progress.dismiss();
						// A null record, or one that fails isValid, counts as failure and clears
						// any user kept from an earlier login.
						if (null != userInfo && userInfo.isValid()) {// 登录成功
							mQihooUserInfo = userInfo;

							if (qihooLoginCallback != null) {
								qihooLoginCallback.onLoginSuccess("登录成功");
							}
						} else {// 登陆失败
							mQihooUserInfo = null;
							if (qihooLoginCallback != null) {
								qihooLoginCallback.onLoginFail("登录失败，获取用户信息失败");
							}
						}
					}
				});

	}

	/**
	 * 退出
	 */
	public interface QihooExitCallback {
		public void onConfirmExit();

		public void onCancelExit();

	}

	/**
	 * Function code 2050 opens the exit dialog; the user's choice comes back in
	 * ExitIDispatcherCallback.
	 */
	public void doSdkQuit(QihooExitCallback qihooExitCallback) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", mIsLandScape);
		bundle.putString("ui_background_pictrue", "");
		bundle.putInt("function_code", 2050);// 退出界面
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);

		Matrix.invokeActivity(mContext, intent, new ExitIDispatcherCallback(qihooExitCallback));
	}

	private class ExitIDispatcherCallback implements IDispatcherCallback{
		QihooExitCallback mQihooExitCallback = null;

		ExitIDispatcherCallback(QihooExitCallback qihooExitCallback) {
			mQihooExitCallback = qihooExitCallback;
		}

		@Override
		public void onFinished(String data) {
			JSONObject json;
			try {
				json = new JSONObject(data);

				int which = json.optInt("which", -1);
				String label = json.optString("label");
				Log.d(TAG, "按钮标识：" + which + "，按钮描述:" + label);
				// Only 2 and 0 reach the callback. Any other value, including the -1 default for a
				// missing field, is only logged, and a non-JSON reply is printed and ignored.
				switch (which) {
				case 2:// 退出按钮
					if (mQihooExitCallback != null) {
						mQihooExitCallback.onConfirmExit();
					}
					break;
				case 0:// 取消退出按钮
					if (mQihooExitCallback != null) {
						mQihooExitCallback.onCancelExit();
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	/*
	 * 支付回调
	 */
	public interface QihooPayCallback {
		public void onPayCancel(int errno, String msg);

		public void onPaySuccess(int errno, String msg);

		public void onPayFail(int errno, String msg);
	}

	/**
	 * Static, so every instance shares them. PayIDispatcherCallback sets them false on the two
	 * credential-expiry codes and back to true only on error_code -2.
	 */
	protected static boolean isAccessTokenValid = true;
	protected static boolean isQTValid = true;

	public void doSdkPay(String productId, String productName,
			int moneyAmount, QihooPayCallback qihooPayCallback) {
		if(!isAccessTokenValid && qihooPayCallback != null){
			qihooPayCallback.onPayFail(-1, "支付失败，AccessToken已失效，请重新登录");
		}
		if(!isQTValid && qihooPayCallback != null){
			qihooPayCallback.onPayFail(-2, "支付失败，QT已失效，请重新登录");
		}
		if(mContext == null && qihooPayCallback != null){
			qihooPayCallback.onPayFail(-3, "支付失败，尚未初始化");
		}
		
		// The amount becomes text by concatenation, e.g. 600 becomes "600", which getPayIntent
		// passes on as the amount extra.
		QihooPayInfo payInfo = getQihooPayInfo(productId, productName, moneyAmount+"");
		Intent intent = getPayIntent(payInfo);
		Matrix.invokeActivity(mContext, intent, new PayIDispatcherCallback(
				qihooPayCallback, payInfo));
	}

	/**
	 * Copies every order field into a Bundle under the SDK's key names, with function code 1025
	 * for the payment page; the re-login path reuses it for the retry.
	 */
	protected Intent getPayIntent(QihooPayInfo pay) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", mIsLandScape);
		bundle.putString("qihoo_user_id", pay.getQihooUserId());//奇虎360返回的用户ID
		bundle.putString("amount", pay.getMoneyAmount());
		bundle.putString("product_name", pay.getProductName());
		bundle.putString("product_id", pay.getProductId());//道具ID
		bundle.putString("notify_uri", pay.getNotifyUri());
		bundle.putString("app_name", pay.getAppName());
		bundle.putString("app_user_name", pay.getAppUserName());
		bundle.putString("app_user_id", pay.getAppUserId());
		bundle.putString("app_ext_1", pay.getAppExt1());//扩展域
		bundle.putString("app_ext_2", pay.getAppExt2());//扩展域
		bundle.putString("app_order_id", pay.getAppOrderId());//道具订单号
		bundle.putInt("function_code", 1025);// 设置ContainerActivity进入支付界面
		bundle.putString("ui_background_pictrue", "");//支付主界面背景
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	protected class PayIDispatcherCallback implements IDispatcherCallback {
		QihooPayCallback mQihooPayCallback = null;
		QihooPayInfo mPayInfo = null;

		PayIDispatcherCallback(QihooPayCallback qihooPayCallback,
				QihooPayInfo payInfo) {
			mQihooPayCallback = qihooPayCallback;
			mPayInfo = payInfo;
		}
		
		/**
		 * Only a callback holding pay info can retry, and the retry's callback is built with null
		 * pay info, so a second credential error after re-login just reports failure. Cancel and
		 * failure of the re-login are dropped, since the caller already got onPayFail.
		 */
		void doSdkLoginOnPay(){//登录凭证失效或未登录时重新登录后再次发起支付
			if(mPayInfo != null){
				doSdkLogin(new QihooLoginCallback(){

					@Override
					public void onLoginCancel(String reason) {
					}

					@Override
					public void onLoginSuccess(String reason) {
						// Rebuilds the order so it picks up the user id stored by the new login,
						// reusing the product id, name and amount.
						QihooPayInfo payInfo = getQihooPayInfo(mPayInfo.getProductId(), mPayInfo.getProductName(), mPayInfo.getMoneyAmount());
						Intent intent = getPayIntent(payInfo);
						Matrix.invokeActivity(mContext, intent, new PayIDispatcherCallback(
								mQihooPayCallback, null));
					}

					@Override
					public void onLoginFail(String reason) {
					}});
			}
		}

		@Override
		public void onFinished(String data) {
			// An empty reply produces no callback at all.
			if (TextUtils.isEmpty(data)) {
				return;
			}

			// 尝试解析JSON结果
			try {
				JSONObject jsonRes = new JSONObject(data);

				// error_code takes priority when a reply has both fields; a reply with neither, or
				// one that is not JSON, fails with -10.
				if(jsonRes.has("error_code")){
					int err_code = jsonRes.getInt("error_code");

					switch (err_code) {
					case 4009911://QT已失效
						isQTValid = false;
						if (mQihooPayCallback != null) {
							mQihooPayCallback.onPayFail(err_code,
									"支付失败，QT已失效，请重新登录");
							// Re-login starts only when a callback exists, and only after the
							// failure has been reported.
							doSdkLoginOnPay();
						}
						break;
					case 4010201://QihooAccessToken已过期
						isAccessTokenValid = false;
						if (mQihooPayCallback != null) {
							mQihooPayCallback.onPayFail(err_code,
									"支付失败，AccessToken已失效，请重新登录");
							doSdkLoginOnPay();
						}
						break;
					case 0:
						if (mQihooPayCallback != null) {
							mQihooPayCallback.onPaySuccess(err_code, "支付成功");
						}
						break;
					case 1:
						if (mQihooPayCallback != null) {
							mQihooPayCallback.onPayFail(err_code, "支付失败");
						}
						break;
					case -1://取消支付
						if (mQihooPayCallback != null) {
							mQihooPayCallback.onPayCancel(err_code, "支付取消");
						}
						break;
					// Resets both credential flags, then reports the failure together with the
					// server's error_msg, or an empty string if that is absent.
					case -2:
						isQTValid = true;
						isAccessTokenValid = true;
						if (mQihooPayCallback != null) {
							String errMsg  = jsonRes.optString("error_msg");
							mQihooPayCallback.onPayFail(err_code, "支付失败,状态码:"
									+ err_code + ", 状态描述：" + errMsg);
						}
						break;
					default:
						if (mQihooPayCallback != null) {
							mQihooPayCallback.onPayFail(err_code, "支付失败");
						}
						break;
					}
				}else if(jsonRes.has("errno")){
					int errno = jsonRes.getInt("errno");
					
					switch (errno) {
					// Reports failure, then runs the same re-login-and-retry path as the
					// expired-credential codes.
					case -100:
						if (mQihooPayCallback != null) {
							mQihooPayCallback.onPayFail(errno, "请先登录360账号");
							doSdkLoginOnPay();
						}
						
						
						break;
					default:
						if (mQihooPayCallback != null) {
							mQihooPayCallback.onPayFail(errno, "支付失败");
						}
					}
				}else{
					if (mQihooPayCallback != null) {
						mQihooPayCallback.onPayFail(-10, "支付失败，严重错误！！接口返回数据格式错误！！");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mQihooPayCallback != null) {
					mQihooPayCallback.onPayFail(-10, "支付失败，严重错误！！接口返回数据格式错误！！");
				}
			}

		}
	}

	/**
	 * Fills the order from the given product and amount plus fixed app fields. Both user-id fields
	 * come from the stored user and are null before login, and the order id is left empty.
	 */
	private QihooPayInfo getQihooPayInfo(String productId, String productName, String moneyAmount) {
		String qihooUserId = null;
		if (mQihooUserInfo != null) {
			qihooUserId = mQihooUserInfo.getId();
		}
		QihooPayInfo qihooPay = new QihooPayInfo();
		qihooPay.setProductId(productId);//道具ID
		qihooPay.setProductName(productName);//道具名
		qihooPay.setMoneyAmount(moneyAmount);//道具价格
		qihooPay.setQihooUserId(qihooUserId);//奇虎360返回的用户ID	
		qihooPay.setExchangeRate("1");//人民币与游戏币的比例
		qihooPay.setNotifyUri("http://payment.example:8998/PayCallback");
		qihooPay.setAppName("AppName");
		qihooPay.setAppUserName("AppUserName");
		qihooPay.setAppUserId(qihooUserId);
		qihooPay.setAppExt1("appExt1");
		qihooPay.setAppExt2("appExt2");
		qihooPay.setAppOrderId("");
		return qihooPay;
	}

	private class LoginIDispatcherCallback implements IDispatcherCallback {

		QihooLoginCallback mQihooLoginCallback = null;

		LoginIDispatcherCallback(QihooLoginCallback qihooLoginCallback) {
			mQihooLoginCallback = qihooLoginCallback;
		}

		@Override
		public void onFinished(String data) {
			// A cancel goes straight to onLoginCancel. Otherwise the token is extracted and
			// getUserInfo decides success or failure after a network round trip.
			if(isCancelLogin(data)){
				if(mQihooLoginCallback != null){
					mQihooLoginCallback.onLoginCancel("取消登录");
				}
			}else{
				Log.d(TAG, "LoginCallback, data is " + data);
				final String accessToken = QihooApi.this
						.parseAccessTokenFromLoginResult(data);
				// A missing or empty token fails at once, without contacting the server.
				if (!TextUtils.isEmpty(accessToken)) {
					// 获取用户信息
					getUserInfo(accessToken, mQihooLoginCallback);
				} else {
					if (mQihooLoginCallback != null) {
						mQihooLoginCallback
						.onLoginFail("登录失败，获取AccessToken失败");
					}
	
					Log.d(TAG, "get access_token failed!");
				}
			}
		}

	}
}
