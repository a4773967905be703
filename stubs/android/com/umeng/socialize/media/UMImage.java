// Stand-in for Umeng share's com.umeng.socialize.media.UMImage (share SDK not served by any registry).
package com.umeng.socialize.media;

import android.content.Context;

/** An image to share, given by its web address. */
public class UMImage {
	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public String toUrl() {
		return url;
	}
}
