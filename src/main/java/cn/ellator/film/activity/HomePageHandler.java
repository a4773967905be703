/*
 * A message whose obj is a Bitmap becomes activity.currentBitmap and is shown, unless the activity
 * is finishing; any other message is ignored.
 */
package cn.ellator.film.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * 首页: 当前影片的海报下载完成后显示出来.
 */
public class HomePageHandler extends Handler {
	private final HomePageActivity activity;

	public HomePageHandler(HomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof Bitmap && !activity.isFinishing()) {
			activity.currentBitmap = (Bitmap) msg.obj;
			activity.showCurrentImage();
		}
	}
}
