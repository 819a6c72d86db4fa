/*
 * Opens an activity web page through the GCOffers singleton.
 */
package com.wb.gamedemo;

import com.google.extra.GCOffers;

public class OffersCall {

    // 打开活动网页
    public static void openActivityDialog(String url) {
        // Null or empty URLs are ignored and nothing opens.
        if (null != url && url.length() > 0) {
            GCOffers.getInstance().openActivityWeb(url);
        }
    }
}
