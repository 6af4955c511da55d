/*
 * Unity host activity that connects game scripts to Android services. At creation it loads
 * manifest metadata into ConstDefine, starts the ad SDK, forwards any launch URI query to the
 * Unity object GameMgr, and creates the SIM and clipboard helpers that the methods called from
 * Unity use. Permission, OAID and payment outcomes reach Unity later through UnitySendMessage,
 * from onRequestPermissionsResult, MiitHelper and WXPay, not through return values. onCreate must
 * run before GetOperators, GetIMEI or CopyTextToClipboard, since they use fields it sets.
 */
package com.brivarix.mjidlehero;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bun.miitmdid.core.JLibrary;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

	private static final int REQUEST_READ_PHONE_STATE = 1;
	private SIMCardInfo mSimCardInfo = null;
	private ClipboardManager clipboard = null;
	/**
	 * Set by GetOAID; once the helper is constructed, later GetOAID calls skip the lookup, even if
	 * the first getDeviceIds threw.
	 */
	private MiitHelper miitHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			ConstDefine.wxAppID = appInfo.metaData.getString("WX_APPid");
			// get().toString() also accepts non-string metadata such as numbers, for which
			// getString would return null.
			ConstDefine.channelInfo = appInfo.metaData.get("ChannelInfo").toString();
			ConstDefine.unionADid = appInfo.metaData.get("UnionADid").toString();
            Log.d("Unity", "wx appid: " + ConstDefine.wxAppID);
            Log.d("Unity", "channelInfo: " + ConstDefine.channelInfo);
            Log.d("Unity", "unionADid: " + ConstDefine.unionADid);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		//初始化
		InitUnionAD();

		//处理启动链接中的参数
		processIntentParam();

		//取得SIM卡信息
		mSimCardInfo = new SIMCardInfo(getApplicationContext());

		//设置剪贴板
		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

	//初始化UnionAD
	public void InitUnionAD() {
		// Runs after the metadata load, so appId gets the manifest value.
		TTAdSdk.init(this.getApplicationContext(),
				new TTAdConfig.Builder()
						.appId(ConstDefine.unionADid)
						.useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
						.appName("APP测试媒体") //appName名称
						.titleBarTheme(1) //落地页主题
						.allowShowNotify(true) //是否允许sdk展示通知栏提示
						.allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
						.debug(true) //打开调试日志
						.directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
						.supportMultiProcess(false)
						.build());
	}

	//获取OAID
	public void GetOAID() {
        // Only the first call starts a lookup; the OAID reaches GameMgr later through MiitHelper.
        if (miitHelper == null) {
            try {
                miitHelper = new MiitHelper();
                miitHelper.getDeviceIds(getApplicationContext());
            } catch (Exception e) {
                Log.d("Unity", "GetOAID catch Error:" + e.toString());
            }
        }
	}

	@Override
	protected void  attachBaseContext(Context context) {
		super.attachBaseContext(context);
		// Runs before onCreate, so the identifier library is ready before GetOAID uses it.
		JLibrary.InitEntry(context);
	}

	//收到新的启动链接时重新处理参数
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// processIntentParam reads getIntent(), so the new intent must be stored first or the old
		// link would be resent.
		setIntent(intent);
		processIntentParam();
	}

	protected void processIntentParam() {
		Uri data = getIntent().getData();
		if (data != null) {
			UnityPlayer.UnitySendMessage("GameMgr", "SetIntentParam",
					data.getQuery());
		}
	}

	//取得本包的渠道号
	public String GetChannelInfo() {
		return ConstDefine.channelInfo;
	}

	//链接跳转
	public int LoadInnerApp(String uri) {
		// Returns 0 once the view intent starts, -1 when it throws, e.g. when no app handles the
		// parsed URI; the argument is parsed as a URI.
		int result = 0;

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(uri));
			startActivity(intent);
		} catch (Exception e) {
			// The game calls from its own thread, and a toast needs the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MainActivity.this, "跳转失败,请确定目标应用状态", Toast.LENGTH_SHORT).show();
				}
			});
			Log.d("Unity", "go to app err: " + e.toString());
			result = -1;
		}

		return result;
	}

	public String GetOperators(){
		return mSimCardInfo.getProvidersName();
	}

	public String GetIMEI() {

		// Codes from RequestPermission: 0 granted, 1 system prompt shown, 2 settings dialog shown,
		// -1 below Android 6.0. For 1 and 2 the game gets "-10001" now and must call again after
		// the user grants.
		int result = RequestPermission(Manifest.permission.READ_PHONE_STATE,"无法获取IMEI,请授权后再次登录", REQUEST_READ_PHONE_STATE);

		if(result == 0) {//0：成功申请到权限
			return mSimCardInfo.getIMEI();
		}else if(result == 1){
			return "-10001";
		}else if(result == 2){
			return "-10001";
		}else{//-1：系统版本无需动态申请权限
			return mSimCardInfo.getIMEI();
		}

	}

	//通用剪贴板操作
    public void CopyTextToClipboard(String data) {
        // Creates a new text clip to put on the clipboard
        ClipData clip = ClipData.newPlainText("data", data);
        // Set the clipboard's primary clip.
        clipboard.setPrimaryClip(clip);
    }

    public String GetTextFromClipboard() {
        String pasteData = null;

        // Returns null with no clipboard manager, no primary clip or a non-plain-text clip; only
        // the first item is read.
        if(clipboard != null) {
            if (clipboard.hasPrimaryClip()) {
                ClipDescription description = clipboard.getPrimaryClipDescription();
                if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    ClipData clipData = clipboard.getPrimaryClip();
                    ClipData.Item item = clipData.getItemAt(0);
                    CharSequence text = item.getText();
                    pasteData = text.toString();
                }
            }
        }
        return pasteData;
    }

	//发起微信支付
	public void WXStartPay(String json) {
		Log.d("Unity", "WXStartPay!!!");
		WXPay.DoPay(json);
	}

	//请求权限
	public int RequestPermission(String permission, String message, final int requestCode) {
		// Runtime permissions start at API 23; below that -1 lets callers proceed as if granted.
		if (checkVersion()) {
            int permissionRet = -1;
            // If the app targets below 23, permissionRet stays -1, which is not PERMISSION_GRANTED
            // (0), so the not-granted branch is taken.
            if (checkTargetSdkVersion()) {
                //检查是否已经授予权限
                permissionRet = checkSelfPermission(permission);
            }
			if (permissionRet == PackageManager.PERMISSION_GRANTED) {//已经允许
				return 0;
			} else {//拒绝或者是没有询问
				// The rationale check is false both before the first request and after "don't ask
				// again"; a request already made on this install tells them apart, so only the latter
				// shows the dialog leading to settings.
				SharedPreferences asked = getPreferences(MODE_PRIVATE);
				if (asked.getBoolean(permission, false) && !shouldShowRequestPermissionRationale(permission)) {//选择了不再提示
					//弹窗引导用户前往应用设置界面；游戏从自己的线程调用，对话框须在UI线程创建
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new AlertDialog.Builder(MainActivity.this).setTitle("权限获取").setMessage(message)
									.setNegativeButton("确定",  new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											ToSelfSetting();
										}
									}).setNeutralButton("取消", null).show();
						}
					});
					return 2;
				}

				//申请权限，结果在onRequestPermissionsResult中返回
				asked.edit().putBoolean(permission, true).apply();
				requestPermissions(new String[] { permission }, requestCode);
				return 1;
			}
		} else {
			return -1;
		}
	}

    /**
     * 前往应用设置界面
     */
	public void ToSelfSetting() {
		Context context = getApplicationContext();
		Intent intent = new Intent();
		// Needed because the activity is started from the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// API 9 and later open the app details screen by action and package URI; older versions
		// name the settings class and pass the package as an extra.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
			intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
		}
		context.startActivity(intent);
	}

    /**
     * 判断 App 的 targetSdkVersion 是否不低于 23
     */
	private boolean checkTargetSdkVersion() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			int targetSdkVersion  = info.applicationInfo.targetSdkVersion;
			if (targetSdkVersion >= Build.VERSION_CODES.M) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	private boolean checkVersion() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length == 0) {
            return;
        }
		// Sends requestCode and the first result joined by "_", e.g. "1_0" for a granted
		// READ_PHONE_STATE request, "1_-1" for a denied one.
		UnityPlayer.UnitySendMessage("GameMgr", "OnRequestPermissionsResult", requestCode+"_"+grantResults[0]);
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(MainActivity.this, "权限获取成功", Toast.LENGTH_SHORT).show();
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(MainActivity.this, "权限请求被拒绝", Toast.LENGTH_SHORT).show();
        }
    }

}
