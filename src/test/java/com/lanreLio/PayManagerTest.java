/*
 * Robolectric tests that drive PayManager through a freshly created AppActivity, setting the SIM
 * subscriber id, Purchase's next order code and airplane mode, and idling the main looper so
 * posted work runs. They check when the added view goes away, which result codes come back, and
 * that resume and pause reach MobileAgent.
 */
package com.lanreLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import mm.purchasesdk.Purchase;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    private final List<PayParams> mResults = new ArrayList<>();
    private ActivityController<AppActivity> mController;

    @Before
    public void start() {
        // Only create runs here; tests that need more lifecycle steps or finished agent setup
        // drive them themselves.
        mController = Robolectric.buildActivity(AppActivity.class).create();
    }

    private void setImsi(String imsi) {
        TelephonyManager tm = (TelephonyManager) mController.get().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId(imsi);
    }

    private PayParams pay(int payType, int payId, int payPrice) {
        mResults.clear();
        // The method reference stores each PayParams handed back; idling then runs anything posted
        // to the main looper, and exactly one result must have arrived.
        PayManager.getInstance().pay(payType, payId, payPrice, mResults::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mResults.size());
        return mResults.get(0);
    }

    @Test
    public void startShowsLogoUntilMmInitFinishes() {
        ViewGroup content = mController.get().findViewById(android.R.id.content);
        // AppActivity sets no layout, so the content view's one child after create is an added
        // view, and idling must remove it.
        assertEquals(1, content.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void mmPayComesBackToTheCaller() {
        shadowOf(Looper.getMainLooper()).idle();
        setImsi("460001234567890");
        Purchase.setNextOrderCode("1030000");
        PayParams paid = pay(2, 2, 600);
        assertEquals(0, paid.getPayResult());
        assertEquals("30000880000102", paid.getPayCode());
        assertTrue(paid.getTradeId().startsWith("MM"));

        // Type 0 goes to the default agent when no agent has that type; the test expects this
        // second request to come back unpaid.
        PayParams unpaid = pay(0, 1, 200);
        assertEquals(1, unpaid.getPayResult());
        assertEquals("1030001", unpaid.getReasonCode());
    }

    @Test
    public void mmPayChecks() {
        // Order matters: before idling the request must come back -2, after idling with no
        // subscriber id -4, then id 1 at the wrong price 600 -3, and with airplane mode on -4
        // again.
        assertEquals(-2, pay(2, 1, 200).getPayResult());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-4, pay(2, 1, 200).getPayResult());
        setImsi("460001234567890");
        assertEquals(-3, pay(2, 1, 600).getPayResult());
        Settings.Global.putInt(mController.get().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        assertEquals(-4, pay(2, 1, 200).getPayResult());
    }

    @Test
    public void pauseAndResumeReachMobileAgent() {
        shadowOf(Looper.getMainLooper()).idle();
        // After create, start, resume and pause must log exactly two MobileAgent lines, in that
        // order.
        mController.start().resume().pause();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MobileAgent");
        assertEquals(2, logs.size());
        assertEquals("onResume AppActivity", logs.get(0).msg);
        assertEquals("onPause AppActivity", logs.get(1).msg);
    }
}
