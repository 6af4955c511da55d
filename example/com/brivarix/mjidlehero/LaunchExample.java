/*
 * The start: Robolectric does Android's part and this class does the game's. It launches the real
 * MainActivity with a link, then calls the public methods as the game's scripts do, printing each
 * return value; what reaches Unity shows as the UnityPlayer stand-in's "I/UnityPlayer" log lines.
 * Inputs come from system properties (see README); it is not part of the test run.
 */
package com.brivarix.mjidlehero;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

	/**
	 * Returns the system property with this name, or the sample when it is unset, so any input can
	 * be changed with -Dname=value without editing the code.
	 */
	private static String input(String name, String sample) {
		return System.getProperty(name, sample);
	}

	/**
	 * Prints each return value to standard output with a "=> " prefix, so it reads in line with
	 * the log output.
	 */
	private static void show(String call, Object result) {
		System.out.println("=> " + call + " returned " + result);
	}

	@Test
	public void run() {
		// Without this, Robolectric only captures Log calls; with it, each log line prints as soon
		// as it is logged.
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		String phone = Manifest.permission.READ_PHONE_STATE;
		ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
		// MdidSdkHelper.InitSdk reads ANDROID_ID when GetOAID is called, so the value must be
		// stored before that call; with it null or empty, InitSdk returns a failure code and posts
		// nothing.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, input("androidId", "a1b2c3d4e5f60718"));

		Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(input("link", "mjidlehero://open?room=7&from=share")));
		// setup() takes the activity through create, start and resume with the launch intent, so
		// the first link has been handled before any call below.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		MainActivity game = controller.get();
		// Delivers a second link to the activity that is already running, as happens when a link
		// is opened while the game is up.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(input("link2", "mjidlehero://open?room=9"))));

		show("GetChannelInfo()", game.GetChannelInfo());
		game.GetOAID();
		// InitSdk posts the OAID listener to the main looper, so nothing for it appears until the
		// looper is idled here.
		ShadowLooper.idleMainLooper();
		show("LoadInnerApp()", game.LoadInnerApp(input("uri", "https://example.com/event")));

		telephony.setSubscriberId(input("imsi", "460011234567890"));
		show("GetOperators()", game.GetOperators());
		// A null subscriber id shows the result when there is no SIM.
		telephony.setSubscriberId(null);
		show("GetOperators() without SIM", game.GetOperators());

		telephony.setDeviceId(input("imei", "861234567890123"));
		// READ_PHONE_STATE has not been granted yet, so this prints the result given before the
		// grant on the next line.
		show("GetIMEI() before the grant", game.GetIMEI());
		shadowOf(app).grantPermissions(phone);
		show("GetIMEI() once granted", game.GetIMEI());

		// Denying the permission and setting the rationale flag puts the app in the state that
		// follows a user's earlier refusal.
		shadowOf(app).denyPermissions(phone);
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(phone, true);
		show("RequestPermission()", game.RequestPermission(phone, "无法获取IMEI,请授权后再次登录", 1));
		// A result of 0 is PackageManager.PERMISSION_GRANTED, so the toast printed next is the one
		// for a granted request.
		game.onRequestPermissionsResult(1, new String[] { phone }, new int[] { 0 });
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

		game.ToSelfSetting();
		// getNextStartedActivity removes and returns the intent ToSelfSetting started; it is null
		// if nothing was started, and the print would then throw.
		Intent settings = shadowOf(app).getNextStartedActivity();
		System.out.println("started: " + settings.getAction() + " " + settings.getDataString());

		game.CopyTextToClipboard(input("clip", "邀请码 XK42"));
		show("GetTextFromClipboard()", game.GetTextFromClipboard());

		game.WXStartPay(input("pay", "{\"appid\":\"wx00a1b2c3d4e5f678\",\"mchId\":\"1900000109\",\"prepayId\":\"wx201410272009395522657a690389285100\","
				+ "\"nonceStr\":\"5K8264ILTKCH16CQ2502SI8ZNMTM67VS\",\"timeStamp\":\"1412000000\",\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\"}"));
		// The first order carries all six payment fields. This one carries only retcode and
		// retmsg, which the tests expect to end up in GameManager.WXReqProductFailed.
		game.WXStartPay(input("payError", "{\"retcode\":-1,\"retmsg\":\"订单已关闭\"}"));
	}
}
