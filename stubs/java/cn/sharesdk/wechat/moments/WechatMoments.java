// Stand-in for the ShareSDK share service (not served): the WeChat moments platform name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
