/*
 * Shows a launch splash page: it loads an image whose address, click-through path and countdown
 * length arrive as Intent extras, fades it in, then counts down on a skip button before opening
 * MainActivity. The image-load callback drives everything: a failed or cancelled load opens the
 * main page at once, while a finished load starts the fade and the first Handler tick. The
 * countdown in mHandler and the skip button both end in start(). Tapping the image opens
 * CampaignActivity instead. Every path clears pending message 0 so the countdown stops.
 */
package cn.ellator.film.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;

import cn.ellator.film.Interface.NetWorkCallBack;
import cn.ellator.film.R;
import cn.ellator.film.constant.HttpConstant;
import cn.ellator.film.util.LogUtil;
import cn.ellator.film.utils.XUtil;

import com.umeng.analytics.MobclickAgent;

import org.xutils.common.Callback.CancelledException;

/**
 * 
 * @类名: StartPageActivity
 * @描述: 欢迎页
 */
public class StartPageActivity extends Activity implements OnClickListener {
	protected static final String TAG = "启动页";
	private ImageView mImageView;
	private Button btnJump;
	private String jumpUrl;
	/**
	 * Seconds left on the skip button. The Handler shows the value, then lowers it by one per
	 * tick, so it reaches -1 after the 0 label has been shown.
	 */
	private int launchTime;
	/**
	 * Set by onError so that the later onFinished does not start the fade and countdown after a
	 * failed load.
	 */
	private boolean isErro = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From KitKat on, the status bar is made translucent instead of hidden, so the image can
		// draw beneath it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_start_page);
		initView();
		initData();
	}

	@SuppressLint("NewApi")
	public void initView() {
		MobclickAgent.setDebugMode(true);// 友盟统计调试模式
		// With automatic duration tracking off, the page is recorded by name through onPageStart
		// and onPageEnd in onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this); // 每次启动都去检查更新配置参数

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		mImageView = findView(R.id.iv_start_page);
		mImageView.setOnClickListener(this);

		btnJump = findView(R.id.btn_jump);
		btnJump.setOnClickListener(this);

	}

	public void initData() {
		Intent intent = getIntent();
		String imgUrl = intent.getStringExtra("launchSrc");
		jumpUrl = intent.getStringExtra("launchUrl");
		// A missing extra gives 0, which still shows "跳过(0s)" for one tick before start() runs.
		launchTime = intent.getIntExtra("launchTime", 0);

		LogUtil.e(TAG, "launchTime ---> " + launchTime);
		LogUtil.e(TAG, "imgUrl ---> " + imgUrl);
		LogUtil.e(TAG, "jumpUrl ---> " + jumpUrl);

		XUtil.doLoadImage(mImageView, imgUrl, new NetWorkCallBack<Drawable>() {

			public void onSuccess(Drawable result) {
				super.onSuccess(result);
				LogUtil.e("doLoadImage", "onSuccess ---> ");
			}

			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				isErro = true;
				LogUtil.e("doLoadImage", "onError ---> ");
				start();
				// Drops any countdown tick already queued, so the Handler cannot call start() a
				// second time.
				mHandler.removeMessages(0);
			}

			public void onFinished() {
				super.onFinished();
				LogUtil.e("doLoadImage", "onFinished ---> ");
				if (!isErro) {
					AlphaAnimation mAlphaAnimation = new AlphaAnimation(0, 1);
					mAlphaAnimation.setDuration(2000);
					mImageView.startAnimation(mAlphaAnimation);
					// The first tick comes 500 ms into the 2000 ms fade, so the skip button
					// appears while the image is still fading in.
					mHandler.sendEmptyMessageDelayed(0, 500);
				}
			}

			public void onCancelled(CancelledException cex) {
				super.onCancelled(cex);
				LogUtil.e("doLoadImage", "onCancelled ---> ");
				start();
				mHandler.removeMessages(0);
			}

		});

	}

	/**
	 * Generic lookup that casts to whatever type the caller assigns to; if the view has a
	 * different type, a ClassCastException is thrown at the caller's assignment.
	 */
	public <T> T findView(int id) {
		@SuppressWarnings("unchecked")
		T t = (T) findViewById(id);
		return t;
	}

	// 倒计时显示跳过按钮，结束后进入主页
	private Handler mHandler = new Handler() {
		// Example with launchTime 3: ticks at 0.5, 1.5, 2.5 and 3.5 s show 3, 2, 1 and 0; the tick
		// at 4.5 s sees -1 and opens the main page.
		public void handleMessage(Message msg) {
			if (launchTime >= 0) {
				btnJump.setText("跳过(" + launchTime + "s)");
				btnJump.setVisibility(View.VISIBLE);
				launchTime--;
				mHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				start();
			}
		};
	};

	private void start() {
		LogUtil.e(TAG, "start ---> ");
		// A page already left (a tap on the image while it loaded) opens nothing when the load or
		// its countdown ends.
		if (isFinishing()) {
			return;
		}
		btnJump.setVisibility(View.GONE);
		startActivity(new Intent().setClass(this, MainActivity.class));
		// This class overrides onBackPressed to do nothing, so the superclass version is called
		// directly to close the splash page.
		super.onBackPressed();
	}

	protected void onDestroy() {
		LogUtil.e(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * The back key is ignored here, so the splash can only be left by the countdown, the skip
	 * button or a tap on the image.
	 */
	public void onBackPressed() {
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Applies to every launch from this page, including MainActivity and CampaignActivity.
		overridePendingTransition(R.anim.welcome_alpha_anim_in, R.anim.start_page_close_exit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_start_page:
			Intent intent = new Intent(this, CampaignActivity.class);
			intent.putExtra("url", HttpConstant.RECOMMENT_ROOT_URL + jumpUrl);
			startActivity(intent);
			finish();
			// After finish(), removing the queued tick stops the countdown from running on the
			// closing page.
			mHandler.removeMessages(0);
			break;
		case R.id.btn_jump:
			start();
			mHandler.removeMessages(0);
			break;

		}
	}

}
