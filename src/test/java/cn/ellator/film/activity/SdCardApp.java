package cn.ellator.film.activity;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import cn.ellator.film.MyAppAplication;

/**
 * The manifest's Application with an SD card mounted before it starts: its image-loader set-up
 * puts the cache folder on the SD card and fails without one.
 */
public class SdCardApp extends MyAppAplication {

	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.onCreate();
	}
}
