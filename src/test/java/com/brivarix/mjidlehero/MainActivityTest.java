/*
 * Drives MainActivity under Robolectric: each test launches it with or without a link, calls its
 * public bridge methods and asserts on return values, started intents, toasts, and the messages
 * passed to UnityPlayer.UnitySendMessage. Those messages are read back from the "UnityPlayer" log
 * tag as "Object.Method: arg" strings, so a test can compare the exact list that was sent. Calls
 * the game makes come from a plain thread with no Looper. Work the activity posts to the main
 * thread only shows after ShadowLooper.idleMainLooper.
 */
package com.brivarix.mjidlehero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The permission that the IMEI and permission tests grant, deny or request.
	 */
	private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by launch so a test can send the running activity more intents; it is null until launch
	 * runs.
	 */
	private ActivityController<MainActivity> controller;

	/**
	 * Adds the link as intent data only when one is given, then calls setup(), so the activity has
	 * handled its launch intent before this returns.
	 */
	private MainActivity launch(String link) {
		Intent intent = new Intent(app, MainActivity.class);
		if (link != null) {
			intent.setData(Uri.parse(link));
		}
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		return controller.get();
	}

	/** What reached Unity, as the UnityPlayer stand-in logs it: "Object.Method: arg". */
	private static List<String> sent() {
		// Keeps only the message text, in logging order, so comparing with List.of catches extra,
		// missing or reordered sends.
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Runs a call as the game's scripts do, on a thread of their own with no Looper. */
	private static <T> T onGameThread(Callable<T> call) throws Exception {
		// The FutureTask carries the callable's result or exception back. join waits for the
		// thread, so get() returns at once or rethrows a failure wrapped in ExecutionException.
		FutureTask<T> task = new FutureTask<>(call);
		Thread thread = new Thread(task);
		thread.start();
		thread.join();
		return task.get();
	}

	private void setImsi(String imsi) {
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
	}

	@Test
	public void launchLoadsManifestStartsAdSdkAndSendsLinkQuery() {
		launch("mjidlehero://open?room=7&from=share");
		// The activity reads these values from its manifest during launch into ConstDefine's
		// static fields.
		assertEquals("wx00a1b2c3d4e5f678", ConstDefine.wxAppID);
		assertEquals("5000001", ConstDefine.unionADid);
		assertTrue(ShadowLog.getLogsForTag("TTAdSdk").get(0).msg.contains("appId=5000001"));
		assertEquals(List.of("GameMgr.SetIntentParam: room=7&from=share"), sent());
	}

	@Test
	public void launchWithoutLinkSendsNothing() {
		launch(null);
		assertEquals(List.of(), sent());
	}

	@Test
	public void newIntentSendsTheNewQuery() {
		launch("mjidlehero://open?a=1");
		// A new intent adds a second message rather than replacing the first, so both queries
		// appear in order.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mjidlehero://open?b=2")));
		assertEquals(List.of("GameMgr.SetIntentParam: a=1", "GameMgr.SetIntentParam: b=2"), sent());
	}

	@Test
	public void channelComesFromManifest() {
		assertEquals("official", launch(null).GetChannelInfo());
	}

	@Test
	public void oaidIsSentOnceFromTheDevice() {
		MainActivity activity = launch(null);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		activity.GetOAID();
		activity.GetOAID();
		// OnSupport arrives only after the looper is idled. A single entry shows that the second
		// GetOAID call sends nothing more.
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("GameMgr.GetAndroidOAID: a1b2c3d4"), sent());
	}

	@Test
	public void oaidFailureCodeSendsEmpty() {
		// No ANDROID_ID is stored here, so InitSdk returns a failure code without posting. The
		// empty OAID is expected at once, with no looper idle.
		launch(null).GetOAID();
		assertEquals(List.of("GameMgr.GetAndroidOAID: "), sent());
	}

	@Test
	public void loadInnerAppStartsViewOrFails() throws Exception {
		MainActivity activity = launch(null);
		assertEquals(0, activity.LoadInnerApp("https://example.com/page"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://example.com/page", started.getDataString());

		shadowOf(app).checkActivities(true);
		// The call returns -1 on a thread with no Looper, but the toast only exists after the main
		// looper runs.
		assertEquals(-1, (int) onGameThread(() -> activity.LoadInnerApp("nosuchapp://open")));
		ShadowLooper.idleMainLooper();
		assertEquals("跳转失败,请确定目标应用状态", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void operatorsByImsiPrefix() {
		MainActivity activity = launch(null);
		// The no-SIM text comes first. Prefixes 46000, 46001 and 46003 each give an operator name,
		// any other IMSI comes back unchanged, and a refused read gives "unknow".
		assertEquals("无SIM", activity.GetOperators());
		setImsi("460001234567890");
		assertEquals("中国移动", activity.GetOperators());
		setImsi("460011234567890");
		assertEquals("中国联通", activity.GetOperators());
		setImsi("460031234567890");
		assertEquals("中国电信", activity.GetOperators());
		setImsi("310260123456789");
		assertEquals("310260123456789", activity.GetOperators());
		shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		assertEquals("unknow", activity.GetOperators());
	}

	@Test
	public void imeiWaitsForPermissionThenReadsDevice() {
		MainActivity activity = launch(null);
		assertEquals("-10001", activity.GetIMEI());
		shadowOf(app).grantPermissions(PHONE);
		// Once the permission is granted but no device id has been set, "000000" is expected.
		assertEquals("000000", activity.GetIMEI());
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
		assertEquals("861234567890123", activity.GetIMEI());
	}

	@Test
	public void requestPermissionAsksFirstThenShowsSettingsDialog() throws Exception {
		MainActivity activity = launch(null);
		// The permission is not granted and no rationale is flagged, so the call requests it with
		// code 1 and returns 1.
		assertEquals(1, activity.RequestPermission(PHONE, "需要电话权限", 1));
		assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals("-10001", onGameThread(activity::GetIMEI));
		// The settings dialog appears only after the main looper runs the work queued by these
		// calls.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("权限获取", shadowOf(dialog).getTitle().toString());
		// The negative button is the one that opens the app's details settings.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void requestPermissionAfterDenialAsksAndGrantedReturnsZero() {
		MainActivity activity = launch(null);
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
		// With the rationale flagged, the call still requests the permission, with code 5. Once
		// the permission is granted, the same call returns 0.
		assertEquals(1, activity.RequestPermission(PHONE, "需要电话权限", 5));
		assertEquals(5, shadowOf(activity).getLastRequestedPermission().requestCode);
		shadowOf(app).grantPermissions(PHONE);
		assertEquals(0, activity.RequestPermission(PHONE, "需要电话权限", 5));
	}

	@Test
	public void permissionResultIsSentAndToasted() {
		MainActivity activity = launch(null);
		// An empty results array sends nothing, as the final list shows. Each later call sends
		// "code_result", so code 1 with result 0 gives "1_0".
		activity.onRequestPermissionsResult(1, new String[] { PHONE }, new int[] {});
		activity.onRequestPermissionsResult(1, new String[] { PHONE }, new int[] { 0 });
		assertEquals("权限获取成功", ShadowToast.getTextOfLatestToast());
		activity.onRequestPermissionsResult(1, new String[] { PHONE }, new int[] { -1 });
		assertEquals("权限请求被拒绝", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("GameMgr.OnRequestPermissionsResult: 1_0", "GameMgr.OnRequestPermissionsResult: 1_-1"), sent());
	}

	@Test
	public void selfSettingOpensOwnAppDetails() {
		launch(null).ToSelfSetting();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
		// "package:" followed by the app's own package name.
		assertEquals("package:com.brivarix.mjidlehero", started.getDataString());
	}

	@Test
	public void clipboardRoundTripAndEmpty() {
		MainActivity activity = launch(null);
		// An empty clipboard gives null, not an empty string.
		assertNull(activity.GetTextFromClipboard());
		activity.CopyTextToClipboard("邀请码 XK42");
		assertEquals("邀请码 XK42", activity.GetTextFromClipboard());
	}

	@Test
	public void wxPayReachesSdkSendReq() {
		launch(null).WXStartPay("{\"appid\":\"wx00a1b2c3d4e5f678\",\"mchId\":\"1900000109\",\"prepayId\":\"wx2017\","
				+ "\"nonceStr\":\"5K8264ILTK\",\"timeStamp\":\"1412000000\",\"sign\":\"C380BEC2\"}");
		// A complete order reaches the payment SDK's sendReq, seen in the SDK's own log tag, and
		// nothing is sent to the game.
		assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq")));
		assertEquals(List.of(), sent());
	}

	@Test
	public void wxPayErrorsGoToGameManager() {
		MainActivity activity = launch(null);
		activity.WXStartPay("{\"retcode\":-1,\"retmsg\":\"订单已关闭\"}");
		// Each failure sends one message to GameManager, not GameMgr: the order's retmsg, the JSON
		// error naming the missing field, or the parse error for text that is not JSON.
		activity.WXStartPay("{\"appid\":\"wx00a1b2c3d4e5f678\"}");
		activity.WXStartPay("not json");
		List<String> messages = sent();
		assertEquals("GameManager.WXReqProductFailed: 订单已关闭", messages.get(0));
		assertEquals("GameManager.WXReqProductFailed: No value for mchId", messages.get(1));
		assertTrue(messages.get(2).startsWith("GameManager.WXReqProductFailed: Value not of type"));
		assertEquals(3, messages.size());
	}
}
