// Stand-in for the ShareSDK share service (not served): the WeChat friends platform name.
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
