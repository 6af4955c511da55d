/*
 * Stand-in for the OAID library's MdidSdkHelper (the library is not served). The id is the
 * device's ANDROID_ID. InitSdk returns 1008615 when JLibrary.InitEntry has not run and 1008612
 * when the device has no id; otherwise 1008614, and the listener gets OnSupport later on the main
 * thread.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.bun.miitmdid.supplier.IdSupplier;

public class MdidSdkHelper {

	public static int InitSdk(Context cxt, boolean isGetOAID, final IIdentifierListener listener) {
		if (JLibrary.context == null) {
			return 1008615;
		}
		final String id = Settings.Secure.getString(cxt.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.isEmpty()) {
			return 1008612;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.OnSupport(true, new IdSupplier() {
					@Override
					public String getOAID() {
						return id;
					}

					@Override
					public void shutDown() {
					}
				});
			}
		});
		return 1008614;
	}
}
