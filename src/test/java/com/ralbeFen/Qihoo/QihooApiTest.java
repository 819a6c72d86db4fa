/*
 * Robolectric tests of the Qihoo pay, login and quit paths through PayManager and QihooApi, with
 * Matrix answering each call from queued or default answers and AppServer looking up users over
 * HTTP. Each test queues answers, starts the call, idles the main looper, waiting where a
 * background thread takes part, then checks the callbacks, Matrix's log or QihooApi's stored user.
 */
package com.ralbeFen.Qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.lanreLio.PayManager;
import com.lanreLio.PayParams;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.wb.appserver.AppServer;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class QihooApiTest {
    private AppActivity mActivity;
    private final List<PayParams> mPays = new ArrayList<>();
    private final List<String> mLogins = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // setup runs create, start and resume; AppServer.start returns early once a server is
        // running, so every test may call it.
        mActivity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AppServer.start(mActivity);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 300 rounds of about 10 ms, roughly 3 seconds, without failing, leaving
        // the caller's assert to report it. Idling each round runs callbacks that background
        // threads posted meanwhile.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private PayParams pay(String answer) throws InterruptedException {
        mPays.clear();
        Matrix.addAnswer(Matrix.FUNCTION_PAY, answer);
        // Each pay polls the head of Matrix's FUNCTION_PAY queue, so queued answers are consumed
        // one per pay, in order.
        PayManager.getInstance().pay(103, 2, 600, mPays::add);
        waitFor(() -> !mPays.isEmpty());
        assertEquals(1, mPays.size());
        return mPays.get(0);
    }

    private void requestLogin(String answer) {
        mLogins.clear();
        Matrix.addAnswer(Matrix.FUNCTION_LOGIN, answer);
        // Each outcome is recorded as one word, so a test can check both which callback ran and
        // that only one did.
        QihooApi.getInstance().doSdkLogin(new QihooApi.QihooLoginCallback() {
            public void onLoginCancel(String reason) { mLogins.add("cancel"); }
            public void onLoginSuccess(String reason) { mLogins.add("success"); }
            public void onLoginFail(String reason) { mLogins.add("fail"); }
        });
    }

    private String login(String answer) throws InterruptedException {
        requestLogin(answer);
        waitFor(() -> !mLogins.isEmpty());
        assertEquals(1, mLogins.size());
        return mLogins.get(0);
    }

    @Test
    public void payResults() throws Exception {
        PayParams paid = pay("{\"error_code\":0}");
        assertEquals(0, paid.getPayResult());
        assertEquals("70 gems", paid.getPayDesc());
        assertEquals(2, pay("{\"error_code\":-1}").getPayResult());
        assertEquals(1, pay("{\"error_code\":1}").getPayResult());
        assertEquals("-10", pay("not json").getReasonCode());
    }

    @Test
    public void notLoggedInLogsInAndPaysOnceMore() throws Exception {
        // Two not-logged-in answers are queued for one pay call, which must yield two results, the
        // second still carrying -100, with exactly one login in between, counted from Matrix's
        // function log lines.
        Matrix.addAnswer(Matrix.FUNCTION_PAY, "{\"errno\":-100}");
        Matrix.addAnswer(Matrix.FUNCTION_PAY, "{\"errno\":-100}");
        PayManager.getInstance().pay(103, 2, 600, mPays::add);
        waitFor(() -> mPays.size() >= 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, mPays.size());
        assertEquals("-100", mPays.get(1).getReasonCode());
        long logins = ShadowLog.getLogsForTag("Matrix").stream()
                .filter(item -> item.msg.startsWith("function " + Matrix.FUNCTION_LOGIN)).count();
        assertEquals(1, logins);
    }

    @Test
    public void loginKeepsTheUserThatTheServerNamed() throws Exception {
        assertEquals("success", login("{\"errno\":0,\"data\":{\"access_token\":\"tok-a\"}}"));
        // AppServer derives the id from the token's hash, so matching userIdFor shows the id came
        // from the server's reply for tok-a.
        assertEquals(AppServer.userIdFor("tok-a"), QihooApi.getInstance().mQihooUserInfo.getId());
    }

    @Test
    public void loginFailures() throws Exception {
        assertEquals("cancel", login("{\"errno\":-1}"));
        assertEquals("fail", login("{\"errno\":0,\"data\":{}}"));

        requestLogin("{\"errno\":0,\"data\":{\"access_token\":\"tok-b\"}}");
        // Running one task delivers Matrix's login answer, after which a dialog is expected;
        // cancelling it must report cancel.
        shadowOf(Looper.getMainLooper()).runOneTask();
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Sleeps while the main looper has nothing queued, up to about 3 seconds, so the lookup
        // thread's posted answer is present before the final idle; no second outcome may follow
        // the cancel.
        for (int i = 0; i < 300 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10); // until the app server's answer is posted
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel"), mLogins);

        // Matrix.getAppKey reads QHOPENSDK_APPKEY, and AppServer answers 400 for an empty app_key,
        // so this login must fail and leave no stored user.
        shadowOf(mActivity.getPackageManager()).getInternalMutablePackageInfo(mActivity.getPackageName())
                .applicationInfo.metaData.putString("QHOPENSDK_APPKEY", "");
        assertEquals("fail", login("{\"errno\":0,\"data\":{\"access_token\":\"tok-c\"}}"));
        assertEquals(null, QihooApi.getInstance().mQihooUserInfo);
    }

    @Test
    public void backKeyOpensTheQuitDialog() {
        // The back key goes to PayManager.openExitGame; the alert that appears has Matrix's quit
        // buttons, which answer which 0 for cancel and 2 for exit.
        mActivity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mActivity.isFinishing());
        mActivity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mActivity.isFinishing());
    }
}
