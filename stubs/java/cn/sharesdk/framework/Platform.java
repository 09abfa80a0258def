// Stand-in for the ShareSDK share service (not served): Platform with its ShareParams holder.
package cn.sharesdk.framework;

public abstract class Platform {
	public static class ShareParams {
		private String title, titleUrl, text, imageUrl;

		public void setTitle(String title) { this.title = title; }

		public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }

		public void setText(String text) { this.text = text; }

		public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	}
}
