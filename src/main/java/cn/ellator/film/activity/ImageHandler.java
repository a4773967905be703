/*
 * msg.what carries a still's index and msg.obj its bitmap. Each bitmap is cached under that index,
 * then set as the background of the matching child in the stills row.
 */
package cn.ellator.film.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import cn.ellator.film.R;

/**
 * 影片详情: 剧照下载完成后放进缓存(键为剧照序号)并显示在剧照栏对应的位置.
 */
public class ImageHandler extends Handler {
	private final FilmDetailContentActivity activity;

	public ImageHandler(FilmDetailContentActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		if (!(msg.obj instanceof Bitmap) || activity.isFinishing()) {
			return;
		}
		Bitmap bitmap = (Bitmap) msg.obj;
		activity.imageCache.put(msg.what, bitmap);
		ViewGroup stills = (ViewGroup) activity.findViewById(R.id.film_detail_stills);
		// The bitmap is cached even when the row is missing or too short, e.g. index 5 with 3
		// children.
		if (stills != null && msg.what < stills.getChildCount()) {
			View image = stills.getChildAt(msg.what).findViewById(R.id.film_detail_stills_image);
			if (image != null) {
				image.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bitmap));
			}
		}
	}
}
