/*
 * Stand-in for the ad SDK's TTAdSdk (the ad SDK is not part of this project). init shows no ads;
 * it logs the app id and name it was given under the tag "TTAdSdk".
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {

	public static void init(Context context, TTAdConfig config) {
		Log.i("TTAdSdk", "init appId=" + config.appId + " appName=" + config.appName);
	}
}
