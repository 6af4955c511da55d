/*
 * Stand-in for Unity's UnityPlayer (the Unity engine is not part of this project). UnitySendMessage
 * logs the game object, method and argument under the tag "UnityPlayer" instead of calling a script.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String arg) {
		Log.i("UnityPlayer", gameObject + "." + method + ": " + arg);
	}
}
