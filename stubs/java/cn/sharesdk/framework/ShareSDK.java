// Stand-in for the ShareSDK share service (not served): init is a no-op, sharing goes through OnekeyShare.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static void initSDK(Context context, String appKey) {
	}
}
