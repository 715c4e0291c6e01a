/*
 * Stand-in for the push client and its server, which are not rebuilt here: it logs the registration
 * it is handed under the tag MFPushManager and connects to nothing.
 */
package com.morefuntek.service.push;

import android.content.Context;
import android.util.Log;

public class MFPushManager {
	public static void startService(Context context, String account, int appid, int channel, String url) {
		Log.i("MFPushManager", "account=" + account + " appid=" + appid + " channel=" + channel + " url=" + url);
	}
}
