/*
 * Downloads an APK from the URL in the start intent into external storage while showing a progress
 * notification, then hands the file to the package installer. onCreate builds the single
 * notification (id 0) and its RemoteViews, and onStartCommand reads the "url" and "name" extras,
 * posts that notification and starts a background download thread. The thread posts percent counts
 * to a handler, which redraws the notification's text and progress bar. When the stream ends it
 * calls installSoftware, and on an IOException it cancels the notification and stops the service.
 * mUrl and mName are fields the thread reads, so a later start overwrites them.
 */
package cn.ellator.film.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.my.SettingsActivity;
import cn.ellator.film.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

/**
 * UpdateService
 * 
 */
public class SoftwareUpdateService extends Service {
	public final static String TAG = "SoftwareUpdateService";
	/**
	 * 升级APK下载地址
	 */
	private String mUrl;
	/**
	 * apk名字
	 */
	private String mName;
	
    /**
     * Both are set in onCreate, which Android runs before onStartCommand, so every other method
     * can use them.
     */
    private NotificationManager mNM;
    private Notification notification;
    PendingIntent contentIntent;
    Intent notificationIntent;
    
	/**
	 * Returning null means the service can only be started, never bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no URL, so only this start is stopped and the system is asked not
		// to restart the service.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}

		// 获取apk下载路径
		mUrl = intent.getStringExtra("url");
		mName = intent.getStringExtra("name");

		// 更新文字
		showNotification();
		
		// 下载apk
		downFile();
		return super.onStartCommand(intent, flags, startId);
	}
	
	//通知栏的属性和数据
	@SuppressWarnings("deprecation")
	@Override
    public void onCreate() {
    	mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    	/**
    	 * Notification对象可以在通知栏显示一个状态图标，滚动一个状态信息，或者是一些额外的信息
    	 */
        notification = new Notification();
        notification.icon = R.drawable.ic_launcher;

        notification.contentView = new RemoteViews(getPackageName(), R.layout.ellator_movie_update_progress);
        notification.contentView.setProgressBar(R.id.content_view_progress, 100, 0, false);
        
        notificationIntent = new Intent(this, SettingsActivity.class);
        contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notification.contentIntent = contentIntent;
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Reposting under the fixed id 0 replaces the one notification instead of adding another; the
	 * handler calls this after each change to the RemoteViews.
	 */
	private void showNotification() {

		mNM.notify(0, notification);
    }
	
	//下载完毕后,安装
	void installSoftware(){
    	//关闭服务，通知栏
    	stopSelf();
    	// Runs on the download thread; id 0 is removed so the progress notification is gone before
    	// the installer screen appears.
    	mNM.cancel(0);
    	
    	// Same path downFile wrote to, derived from mName.
    	File apk = new File(Environment.getExternalStorageDirectory(), mName+".apk");
    	// An archive not signed like this app is deleted and never handed to the installer.
    	if (!cn.ellator.film.services.SoftwareUpdateService.hasOwnSignature(this, apk)) {
    		apk.delete();
    		return;
    	}
    	Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //注意，如果没有该代码，不能运行程序
    	intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
    	startActivity(intent);
    }
	
	/**
	 * 下载apk。
	 */
	void downFile() {
		// The blocking network read runs on its own thread, so onStartCommand returns at once.
		new Thread() {
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				// The route planner follows the JVM's default ProxySelector, so system proxy
				// settings apply to the request.
				client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), java.net.ProxySelector.getDefault()));
				HttpGet get = new HttpGet(mUrl);
				FileOutputStream fos = null;
				InputStream is = null;
				try {
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					// getContentLength gives -1 when the server sends no length; this value is the
					// divisor for the percentage below.
					int fileLength = Integer.parseInt(String.valueOf(length));
					is = entity.getContent();
					if (is != null) {
						File file = new File(Environment.getExternalStorageDirectory(), mName+".apk");
						fos = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						long total = 0;
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fos.write(buf, 0, ch);
							total += ch;
							LogUtil.d(TAG,"!!!!!!!!!!");
							// Percent of bytes so far, e.g. 512000 of 1024000 bytes gives 50.
							int curr = (int) (total * 100 / fileLength);
							// 每下载1%更新界面
							if ((count == 0) || (curr - 1) > count) {															
								count++;
								Message msg = new Message();
								msg.what = 0;
								Bundle data = new Bundle();
								data.putInt("count", count);
								msg.setData(data);
								handler.sendMessage(msg);
							}
						}
						fos.flush();
						// Install starts only after the whole stream is read and flushed; fos is
						// closed later, in finally.
						installSoftware();
					}
				} catch (IOException e) {
					e.printStackTrace();
					// The partly written file stays on disk; only the notification and service are
					// ended.
					mNM.cancel(0);
					stopSelf();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Runs on every path, releasing the client's connections.
					client.getConnectionManager().shutdown();

				}
			}
		}.start();
	}

	/**
	 * 更新进度与状态
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// What 0 is the only message downFile sends; the handler, created without a Looper
			// while the service is constructed, runs this on that thread, not the download thread.
			switch (msg.what) {
			case 0:
				int count = msg.getData().getInt("count");
				notification.contentView.setTextViewText(R.id.content_view_text1, count + "%");
				notification.contentView.setProgressBar(R.id.content_view_progress, 100, count, false);
				showNotification();
				break;
			default:
				break;
			}
		}
	};
}
