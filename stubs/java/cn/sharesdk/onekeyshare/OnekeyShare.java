// Stand-in for the ShareSDK share service (not served): show() opens the system ACTION_SEND chooser.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;

public class OnekeyShare {
	/** The last share shown, for tests. */
	public static OnekeyShare lastShown;

	private String title, titleUrl, text, imagePath, imageUrl, url, comment, site, siteUrl, platform;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) { this.title = title; }

	public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }

	public void setText(String text) { this.text = text; }

	public void setImagePath(String imagePath) { this.imagePath = imagePath; }

	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

	public void setUrl(String url) { this.url = url; }

	public void setComment(String comment) { this.comment = comment; }

	public void setSite(String site) { this.site = site; }

	public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }

	public void setPlatform(String platform) { this.platform = platform; }

	public String getTitle() { return title; }

	public String getText() { return text; }

	public String getUrl() { return url; }

	public String getImageUrl() { return imageUrl; }

	public String getPlatform() { return platform; }

	public void show(Context context) {
		lastShown = this;
		// title, text and url, each once
		ArrayList<String> parts = new ArrayList<String>();
		for (String s : new String[] { title, text, url })
			if (!TextUtils.isEmpty(s) && !parts.contains(s))
				parts.add(s);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		// Only title, text and url reach the intent; the image, site, comment and platform values
		// are stored but not sent, so a set platform still opens the chooser instead of sharing
		// straight to it as the library does.
		send.putExtra(Intent.EXTRA_TEXT, TextUtils.join("\n", parts));
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity))
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
