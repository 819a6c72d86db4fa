/*
 * Checks that OffersCall.openActivityDialog opens nothing for an empty or null URL and, for a real
 * one, shows a dialog holding a WebView that has loaded it.
 */
package com.wb.gamedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OffersCallTest {
    @Test
    public void opensTheUrlInAWebViewDialog() {
        Robolectric.buildActivity(AppActivity.class).setup();
        OffersCall.openActivityDialog("");
        OffersCall.openActivityDialog(null);
        assertNull(ShadowDialog.getLatestDialog());

        OffersCall.openActivityDialog("https://offers.example/event");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Dialog.setContentView places the view in the android.R.id.content frame, so the WebView
        // is its first child, the layout GCOffers.openActivityWeb builds.
        WebView webView = (WebView) ((FrameLayout) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://offers.example/event", shadowOf(webView).getLastLoadedUrl());
    }
}
