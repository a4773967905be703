/*
 * A web page opened from the launch image. It loads the "url" extra, shows the page's title once
 * loading ends, and sends both the back key and goBack to MainActivity before finishing.
 */
package cn.ellator.film.activity;

import android.content.Intent;

/**
 * 活动页：启动页图片点击后打开的活动网页，返回时进入主页
 */
public class CampaignActivity extends WebPageActivity {

	@Override
	void onPageLoaded() {
		mTitle.setText(mXWalkView.getTitle());
	}

	@Override
	public void initData() {
		mXWalkView.load(getIntent().getStringExtra("url"), null);
	}

	@Override
	public void onBackPressed() {
		// The back key is routed to goBack, so it never steps back through the page history here.
		goBack();
	}

	/** 启动页已关闭，离开活动页时进入主页 */
	@Override
	void goBack() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
