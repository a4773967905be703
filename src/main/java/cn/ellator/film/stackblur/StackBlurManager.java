package cn.ellator.film.stackblur;

import android.graphics.Bitmap;

/**
 * Blurs a copy of a bitmap (the backdrops behind posters). process(radius) runs a horizontal and
 * a vertical running-sum pass three times, which comes close to a gaussian blur of that radius.
 */
public class StackBlurManager {

	private final Bitmap mImage;

	public StackBlurManager(Bitmap image) {
		mImage = image;
	}

	public Bitmap process(int radius) {
		int w = mImage.getWidth(), h = mImage.getHeight();
		int[] pix = new int[w * h];
		mImage.getPixels(pix, 0, w, 0, 0, w, h);
		if (radius >= 1) {
			int r = Math.max(1, radius / 3);
			int[] tmp = new int[w * h];
			for (int pass = 0; pass < 3; pass++) {
				blur(pix, tmp, w, h, r, true);
				blur(tmp, pix, w, h, r, false);
			}
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pix, 0, w, 0, 0, w, h);
		return out;
	}

	/** One box pass along rows (horizontal) or columns, clamping at the edges. */
	private static void blur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w, len = horizontal ? w : h;
		int div = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int i = -r; i <= r; i++) {
				int p = src[index(line, clamp(i, len), w, horizontal)];
				sa += p >>> 24; sr += (p >> 16) & 0xff; sg += (p >> 8) & 0xff; sb += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				dst[index(line, i, w, horizontal)] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
				int out = src[index(line, clamp(i - r, len), w, horizontal)];
				int in = src[index(line, clamp(i + r + 1, len), w, horizontal)];
				sa += (in >>> 24) - (out >>> 24);
				sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				sb += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}

	private static int index(int line, int i, int w, boolean horizontal) {
		return horizontal ? line * w + i : i * w + line;
	}
}
