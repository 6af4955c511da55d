/*
 * Turns a JSON payment order from Unity into a WeChat PayReq and sends it through the open SDK.
 * The IWXAPI is created and registered on the first call using ConstDefine.wxAppID, so onCreate's
 * metadata load must come first.
 */
package com.brivarix.mjidlehero;

import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class WXPay {
	private static IWXAPI api;

	public static void DoPay(String _payInfo) {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(UnityPlayer.currentActivity, ConstDefine.wxAppID);
			api.registerApp(ConstDefine.wxAppID);
		}
		try {
			JSONObject payInfo = new JSONObject(_payInfo);
			// A retcode field marks an error response; its retmsg, or the message of any parse or
			// missing-field exception, goes to GameManager as WXReqProductFailed.
			if (!payInfo.has("retcode")) {
				PayReq req = new PayReq();
				req.appId = payInfo.getString("appid");
				req.partnerId = payInfo.getString("mchId");
				req.prepayId = payInfo.getString("prepayId");
				req.nonceStr = payInfo.getString("nonceStr");
				req.timeStamp = payInfo.getString("timeStamp");
				req.packageValue = "Sign=WXPay";
				req.sign = payInfo.getString("sign");
				req.extData = "app data";
				api.sendReq(req);
			} else {
				Log.d("Unity", "wx pay err: " + payInfo.getString("retmsg"));
				UnityPlayer.UnitySendMessage("GameManager", "WXReqProductFailed", payInfo.getString("retmsg"));
			}
		} catch (Exception e) {
			Log.d("Unity", "wx pay err: " + e.getMessage());
			UnityPlayer.UnitySendMessage("GameManager", "WXReqProductFailed", e.getMessage());
		}
	}
}
