/*
 * Shows the downloaded ticket-machine picture. Any message whose obj is a Bitmap, whatever its
 * what code, is kept in logoBitmap and set as logoImage's background, unless the activity is
 * finishing.
 */
package cn.ellator.film.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

/**
 * 影院详情: 取票机图片下载完成后显示出来.
 */
public class TerminalInfoHandler extends Handler {
	private final CinemaDetailActivity activity;

	public TerminalInfoHandler(CinemaDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof Bitmap && !activity.isFinishing()) {
			activity.logoBitmap = (Bitmap) msg.obj;
			activity.logoImage.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), activity.logoBitmap));
		}
	}
}
