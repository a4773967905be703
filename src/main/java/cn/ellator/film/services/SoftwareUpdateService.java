/*
 * Downloads an APK from the start intent's url into <external storage>/<name>.apk, showing
 * percentage progress in a custom notification, and installs it only when its signatures match
 * this app's. onStartCommand stores url and name in fields, posts notification 0 and starts a
 * download thread. That thread sends percentages to a Handler that redraws the same notification.
 * When the download ends, the thread calls installSoftware, which stops the service, cancels
 * notification 0, checks the file and then opens the package installer or deletes the file.
 */
package cn.ellator.film.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import cn.ellator.film.R;
import cn.ellator.film.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SoftwareUpdateService extends Service {

	public static final String TAG = "SoftwareUpdateService";

	private NotificationManager mNM;
	private String mUrl;
	private String mName;
	private Notification notification;

	Intent notificationIntent;
	PendingIntent contentIntent;

	@Override
	public void onCreate() {
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Built once and reused: every progress update changes this Notification's RemoteViews and
		// posts it again under id 0.
		notification = new Notification();// 实例化一个通知，指定图标
		notification.icon = R.drawable.ic_launcher;
		notification.contentView = new RemoteViews(getPackageName(), R.layout.ellator_movie_update_progress);
		notification.contentView.setProgressBar(R.id.content_view_progress, 100, 0, false);// 第一个参数表示total最大值，第二个参数表示progress当前值，第三个参数表示indeterminate不确定的。。一般false

		notificationIntent = new Intent();
		contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		notification.contentIntent = contentIntent;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no url or name, so this start is stopped and the system is asked
		// not to restart the service.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		mUrl = intent.getStringExtra("url");
		mName = intent.getStringExtra("name");
		showNotification();
		downFile();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Bound to the looper of the thread that constructs the service, so messages run there.
	 * Message 0 carries the percentage under "count"; for example, 42 sets the text "42%" and the
	 * bar to 42 of 100.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:   
				int count1 = msg.getData().getInt("count");
				notification.contentView.setTextViewText(R.id.content_view_text1, new StringBuilder().append(count1).append("%").toString());
				notification.contentView.setProgressBar(R.id.content_view_progress, 100, count1, false);
				showNotification();
				break;
			default:
				break;
			}
		};
	};

	private void showNotification() {
		mNM.notify(0, notification);
	}

	void installSoftware() {
		// Stopping and cancelling come first, so the service ends and the progress notification
		// disappears even when the file is rejected below.
		stopSelf();
		mNM.cancel(0);
		File apk;
		try {
			apk = getApkFile();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if (!hasOwnSignature(this, apk)) {
			apk.delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because the installer is started from a service rather than from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	private File getApkFile() throws IOException {
		File base = Environment.getExternalStorageDirectory();
		File file = new File(base, mName + ".apk");
		String basePath = base.getCanonicalPath() + File.separator;
		// Canonical paths resolve "..", so a name such as "../x" that escapes the storage root
		// raises IOException instead of yielding a file.
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid file name: " + mName);
		}
		return file;
	}

	public static boolean hasOwnSignature(Context context, File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		// An unparseable or unsigned archive is rejected. Otherwise the two signature arrays must
		// match element by element, in the same order.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	void downFile() {
		new Thread() {

			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(mUrl);
				HttpResponse response;
				int downloadCount = 0;
				FileOutputStream fileOutputStream = null;
				InputStream is = null;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();

					long length = entity.getContentLength();
					int l = Integer.parseInt(String.valueOf(length));
					is = entity.getContent();
					if (is != null) {
						File file = getApkFile();
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						long count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							LogUtil.d(TAG, "!!!!!!!!!!");

							// For example, 512000 of 1024000 bytes gives 50.
							int progress = (int) (count * 100 / l);

							// The first chunk reports 1. After that, a chunk raises the reported
							// value by one only while it trails the real percentage by at least
							// two, so progress 50 with downloadCount 10 sends 11.
							if (downloadCount == 0 || progress - 1 > downloadCount) {
								downloadCount++;
								Message msg = new Message();
								msg.what = 0;
								Bundle bundle = new Bundle();
								bundle.putInt("count", downloadCount);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
					fileOutputStream.flush();
					installSoftware();
				} catch (IOException e) {
					e.printStackTrace();
					mNM.cancel(0);
					stopSelf();
				} finally {
					if (fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					client.getConnectionManager().shutdown();
				}
			};
		}.start();
	}
}
