// Stand-in for the XG push service (a push server is not rebuilt): registering only logs it.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushManager {
	public static void registerPush(Context context) {
		Log.i("XGPushManager", "registerPush");
	}

	public static void registerPush(Context context, String account) {
		Log.i("XGPushManager", "registerPush " + account);
	}
}
