/*
 * Parses a fee XML stream once, in the constructor, into an app id, an app key and a list of fee
 * items, then answers lookups by item id and price. Malformed XML or a bad number makes the
 * constructor throw, so no half-filled object is returned.
 */
package com.lanreLio;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 计费文件：<feedata appid="" appkey=""><item id="" price="" code="" desc="" /></feedata>
 */
public class FeeInfo {
	private String mAppId = null;
	private String mAppKey = null;
	private final List<FeeItem> mFeeItems = new ArrayList<FeeItem>();

	public static class FeeItem {
		private final int mId;
		private final int mPrice;
		private final String mCode;
		private final String mDesc;

		FeeItem(int id, int price, String code, String desc) {
			mId = id;
			mPrice = price;
			mCode = code;
			mDesc = desc;
		}

		public String getCode() {
			return mCode;
		}

		public String getDesc() {
			return mDesc;
		}
	}

	public FeeInfo(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		// Only start tags matter; every other event is skipped until END_DOCUMENT. A second
		// feedata tag overwrites the first one's id and key.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) continue;
			if ("feedata".equals(parser.getName())) {
				mAppId = parser.getAttributeValue(null, "appid");
				mAppKey = parser.getAttributeValue(null, "appkey");
			} else if ("item".equals(parser.getName())) {
				// A missing or non-numeric id or price makes parseInt throw NumberFormatException
				// out of the constructor; a missing code or desc is kept as null.
				mFeeItems.add(new FeeItem(Integer.parseInt(parser.getAttributeValue(null, "id")),
						Integer.parseInt(parser.getAttributeValue(null, "price")),
						parser.getAttributeValue(null, "code"),
						parser.getAttributeValue(null, "desc")));
			}
		}
	}

	public String getAppId() {
		return mAppId;
	}

	public String getAppKey() {
		return mAppKey;
	}

	// 按计费点编号和价格查找，没有则返回 null
	public FeeItem getFeeItem(int payId, int payPrice) {
		for (FeeItem item : mFeeItems) {
			// Both id and price must match, so item 2 at 600 does not answer getFeeItem(2, 200);
			// with duplicate pairs the first parsed item wins.
			if (item.mId == payId && item.mPrice == payPrice) return item;
		}
		return null;
	}
}
