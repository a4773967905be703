/*
 * Shows the downloaded barcode bitmap on the e-ticket detail screen once it arrives as a message
 * object.
 */
package cn.ellator.film.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;


/**
 * 电子票详情: 条码图片下载完成后显示出来.
 */
public class BarcodeHandler extends Handler {
	private final TicketsDetailActivity activity;

	public BarcodeHandler(TicketsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A message whose object is not a Bitmap, null included, is ignored, as is any message
		// that arrives while the screen is finishing.
		if (msg.obj instanceof Bitmap && !activity.isFinishing()) {
			ImageView barcode = activity.barcodeView;
			if (barcode != null) {
				barcode.setImageBitmap((Bitmap) msg.obj);
			}
		}
	}
}
