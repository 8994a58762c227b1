/*
 * Stand-in for cn.sharesdk.onekeyshare.OnekeyShare (the ShareSDK one-key share dialog): a small
 * working replacement written for this project. The setters store the values; show(Context)
 * tells the user in a dialog what would be shared. Nothing is sent.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

public class OnekeyShare {

	private boolean ssoDisabled;
	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;
	private String imageUrl;

	/**
	 * Only sets a flag that show() mentions in its text, whereas the library's OnekeyShare uses it
	 * to skip authorizing through the client app.
	 */
	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/** Shows what would be shared; the share itself is not carried out. */
	public void show(Context context) {
		StringBuilder sb = new StringBuilder();
		line(sb, "标题", title);
		line(sb, "标题链接", titleUrl);
		line(sb, "内容", text);
		line(sb, "图片", imagePath);
		line(sb, "图片链接", imageUrl);
		line(sb, "链接", url);
		line(sb, "评论", comment);
		line(sb, "网站", site);
		line(sb, "网站地址", siteUrl);
		sb.append(ssoDisabled ? "(不使用客户端授权)" : "");
		new AlertDialog.Builder(context)
				.setTitle("分享(演示,不会发送)")
				.setMessage(sb.toString())
				.setPositiveButton("确定", null)
				.show();
	}

	private static void line(StringBuilder sb, String label, String value) {
		if (value != null && value.length() > 0) {
			sb.append(label).append(": ").append(value).append("\n");
		}
	}
}
