// Stand-in for Crosswalk's org.xwalk.core.XWalkGetBitmapCallback (web engine not served by any registry).
package org.xwalk.core;

import android.graphics.Bitmap;

/** Receives the bitmap of an XWalkView.captureBitmapAsync call; response 0 means success. */
public abstract class XWalkGetBitmapCallback {
	public abstract void onFinishGetBitmap(Bitmap bitmap, int response);
}
