/*
 * Opens the system package installer for an APK file on disk by starting a view intent that
 * carries a file URI and the package-archive MIME type.
 */
package cn.ellator.film.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 安装包操作
 */
public class ApkController {

	/**
	 * 打开系统安装界面安装apk
	 */
	public static void install(String apkPath, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
