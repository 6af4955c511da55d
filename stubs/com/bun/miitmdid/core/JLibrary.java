/*
 * Stand-in for the OAID library's JLibrary (the library is not served). InitEntry only records the
 * context that MdidSdkHelper later reads the device id from.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

	static Context context;

	public static void InitEntry(Context cxt) {
		context = cxt;
	}
}
