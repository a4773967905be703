/*
 * A message carrying a Bitmap becomes HomeLibraryActivity's currentBitmap, and showCurrentPoster
 * draws it. Other messages, or any message after the activity starts finishing, are dropped.
 */
package cn.ellator.film.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * 首页("library" 版): 当前影片的海报下载完成后显示出来.
 */
public class UiHandler extends Handler {
	private final HomeLibraryActivity activity;

	public UiHandler(HomeLibraryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof Bitmap && !activity.isFinishing()) {
			activity.currentBitmap = (Bitmap) msg.obj;
			activity.showCurrentPoster();
		}
	}
}
