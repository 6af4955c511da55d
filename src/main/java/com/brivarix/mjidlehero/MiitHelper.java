/*
 * Requests the device OAID through MdidSdkHelper and relays it to the Unity object GameMgr via
 * GetAndroidOAID. getDeviceIds starts the SDK with this object as listener; OnSupport delivers the
 * id later, while the listed failure codes send an empty string at once.
 */
package com.brivarix.mjidlehero;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.unity3d.player.UnityPlayer;

public class MiitHelper implements IIdentifierListener {

	public boolean supportOaid = true;
	public String oaid = "";

	public void getDeviceIds(Context cxt) {
		int errcode = initSdk(cxt);

		// MdidSdkHelper.InitSdk 的返回码，1008614 时结果会延迟回调
		switch (errcode) {
				case 1008612:
						supportOaid = false;
						break;
				case 1008613:
						supportOaid = false;
						break;
				case 1008611:
						supportOaid = false;
						break;
				case 1008614:
						break;
				case 1008615:
						supportOaid = false;
						break;
		}

		if(!supportOaid) {
				//无法获取OAID
				Log.d("Unity" , "device not support oaid：" + errcode);
				oaid = "";
				UnityPlayer.UnitySendMessage("GameMgr", "GetAndroidOAID", oaid);
		}
	}

	private int initSdk(Context cxt) {
			return MdidSdkHelper.InitSdk(cxt, true, this);
	}

	@Override
	public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        if (_supplier == null) {
            return;
        }
       	this.oaid = _supplier.getOAID(); 

        // The supplier is shut down after reading; a null supplier sends nothing.
        _supplier.shutDown();

        UnityPlayer.UnitySendMessage("GameMgr", "GetAndroidOAID", oaid);
	}
}
