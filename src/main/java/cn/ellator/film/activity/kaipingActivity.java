/*
 * Entry screen: it reads the launch extras from its intent, starts the ad SDK, and either shows
 * the splash view the SDK hands back or moves on through start(). start() picks the next screen
 * from a stored firstIn counter and from launchTime. A counter of 0 opens UserGuideActivity and
 * stores 1. Otherwise a positive launchTime forwards the three launch extras to StartPageActivity,
 * and any other value opens MainActivity.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.ellator.film.R;
import cn.ellator.film.util.ShareUtil;

import com.tencent.analytics.sdk.Adx_Tool;
import com.tencent.analytics.sdk.Listener;

public class kaipingActivity extends Activity {

	/**
	 * Display time from the intent extra; it is 0 when the extra is absent, which sends start() to
	 * MainActivity.
	 */
	private int launchTime;
	private String launchUrl;
	private String launchSrc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Adx_Tool.setHmKey(this, "190", "1");
		
		Intent intent = getIntent();
		// The fields are read before adInit so that any callback reaching start() already sees
		// them; the values are only passed on, never checked here.
		launchSrc = intent.getStringExtra("launchSrc");
		launchUrl = intent.getStringExtra("launchUrl");
		launchTime = intent.getIntExtra("launchTime", 0);
		
		Adx_Tool.adInit(this, new Listener() {
			// callback when Init successed
			public void onAdInitSucessed(String msg) {
				Log.i("hm_test", "onAdInitSucessed Tool.adInit = " + msg);
				// 获取开屏广告View
				View view = Adx_Tool.ad_getSplashView();
				Log.i("hm_test", "view" + view);
				// A null splash view means there is nothing to show, so the activity moves on at
				// once instead of sitting on an empty screen.
				if (view != null) {
					// The ad view replaces the whole layout; leaving this screen is then up to the
					// callbacks below that call start().
					kaipingActivity.this.setContentView(view);
				} else {
					start();
				}

				Log.i("onAdInitSucessed", msg);
			}

			// callback when Init failed
			public void onAdInitFailed(String msg) {
				start();
				Log.i("onAdInitFailed", msg);
			}

			// callback when ad present
			public void onAdPresent(String msg) {

				Log.i("onAdPresent", msg);
			}

			// callback when no ad
			public void onAdNoAd(String msg) {
				start();
				Log.i("onAdNoAd", msg);
			}

			// callback when ad load failed
			public void onAdFailed(String msg) {
				Log.i("onAdFailed", msg);
				
				// Hands off through start(), which reads and updates firstIn.
				start();
			}

			// callback when ad click
			public void onAdClick(String msg) {

				Log.i("onAdClick", msg);
			}

			// callback when user close the ad
			public void onAdClosed(String msg) {
				start();
			}

		});
	}
	
	public void start(){
		// firstIn stays 0 until the guide has been shown once. On a fresh install it reads 0,
		// opens the guide and stores 1, so the next launch takes the else branch.
		int i = ShareUtil.getInt(this, "firstIn", 0);
		if (i == 0) {
			Intent intent = new Intent().setClass(this, UserGuideActivity.class);
			this.startActivity(intent);
			ShareUtil.putInt(this, "firstIn", i+1);
			overridePendingTransition(R.anim.welcome_alpha_anim_in, R.anim.welcome_alpha_anim_out);
			finish();
		}else {
			if (launchTime > 0) { // 显示开屏页面
				Intent intent = new Intent().setClass(this, StartPageActivity.class);
				intent.putExtra("launchSrc", launchSrc);
				intent.putExtra("launchTime", launchTime);
				intent.putExtra("launchUrl", launchUrl);
				finish();
				this.startActivity(intent);
			} else { // 显示首页
				Intent intent = new Intent().setClass(this, MainActivity.class);
				this.startActivity(intent);
				finish();
			}
			// Applies the same fade pair as the guide branch, after whichever startActivity ran
			// above.
			overridePendingTransition(R.anim.welcome_alpha_anim_in, R.anim.welcome_alpha_anim_out);
		}
	}

}
