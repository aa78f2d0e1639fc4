/*
 * Stand-in for the Baidu statistics SDK: the app reports each screen's resume and pause,
 * and this stand-in records nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
