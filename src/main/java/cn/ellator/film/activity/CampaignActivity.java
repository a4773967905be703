package cn.ellator.film.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.bean.BaseXWalkViewClient;
import cn.ellator.film.view.MyGifView;

import org.xwalk.core.XWalkView;

/**
 * 活动页：启动页图片点击后打开的活动网页，返回时进入主页
 */
public class CampaignActivity extends MFBaseActivity implements View.OnClickListener {

	private XWalkView mXWalkView;
	private TextView mTitle;
	private View topRedView;

	@Override
	public int getLayoutResID() {
		return R.layout.ellator_pwt_web_page;
	}

	@Override
	public void initView() {
		mXWalkView = (XWalkView) findViewById(R.id.newtab_web_view);
		MyGifView progressBar = (MyGifView) findViewById(R.id.progressbar);
		progressBar.setMovieResource(R.drawable.loading_progressbar);
		LinearLayout loadFailed = (LinearLayout) findViewById(R.id.load_failed);
		topRedView = findViewById(R.id.load_background);
		mTitle = (TextView) findViewById(R.id.tool_bar_title);
		ImageView goBack = (ImageView) findViewById(R.id.go_back);
		goBack.setOnClickListener(this);
		mXWalkView.setResourceClient(new BaseXWalkViewClient(mXWalkView, progressBar, loadFailed, topRedView) {
			@Override
			public void onDocumentLoadedInFrame(XWalkView view, long frameId) {
				mTitle.setText(mXWalkView.getTitle());
				super.onDocumentLoadedInFrame(view, frameId);
			}
		});
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
		mXWalkView.load(getIntent().getStringExtra("url"), null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.go_back) {
			goHome();
		}
	}

	@Override
	public void onBackPressed() {
		goHome();
	}

	/** 启动页已关闭，离开活动页时进入主页 */
	private void goHome() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mXWalkView.onDestroy();
	}
}
