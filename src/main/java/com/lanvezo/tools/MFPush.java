/*
 * Starts the push service for the given account, app id and channel against a fixed push endpoint.
 */
package com.lanvezo.tools;

import com.lanvezo.KingII2X;
import com.morefuntek.service.push.MFPushManager;

public class MFPush {

	public static void startPushService(String account,int appid,int channel) {
		String url = "http://push.example/PushAndroid";
		MFPushManager.startService(KingII2X.getInstance_2(), account, appid, channel, url);
	}
}
