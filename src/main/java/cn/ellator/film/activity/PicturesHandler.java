/*
 * Takes the cinema's first downloaded picture. Only a message with what 0 carrying a Bitmap is
 * handled: it is kept in posterBitmap and set as coverImage's background. Other messages, or any
 * message after the activity starts finishing, are ignored.
 */
package cn.ellator.film.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

/**
 * 影院详情: 影院的第一张图片下载完成后作为封面显示.
 */
public class PicturesHandler extends Handler {
	private final CinemaDetailActivity activity;

	public PicturesHandler(CinemaDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && msg.obj instanceof Bitmap && !activity.isFinishing()) {
			activity.posterBitmap = (Bitmap) msg.obj;
			activity.coverImage.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), activity.posterBitmap));
		}
	}
}
