/*
 * Stand-in for Unity's UnityPlayerActivity (the Unity engine is not part of this project). It only
 * makes itself UnityPlayer.currentActivity, as the engine's player does when the activity starts.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
