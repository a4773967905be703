/*
 * Top-bar fragment with a back button, title text and loading spinner, whose views are looked up
 * in onCreateView. The setters write straight to those views, so they work only after onCreateView
 * has run, since the fields are null before that. Page timing is reported to Umeng under the name
 * MainScreen between onResume and onPause.
 */
package cn.ellator.film.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.R;

import com.umeng.analytics.MobclickAgent;

public class BaseTopBarFragment extends Fragment {

	private RelativeLayout topBarLayout;
	private LinearLayout backLayout;
	private Button backBtn;
	private TextView titleText;
	private ProgressBar loading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ellator_movie_top_bar_fragment, null, false);
		this.topBarLayout = (RelativeLayout) v.findViewById(R.id.top_bar_layout);
		this.backLayout = (LinearLayout) v.findViewById(R.id.top_bar_left_layout);
		this.backBtn = (Button) v.findViewById(R.id.top_bar_left_button);
		this.titleText = (TextView) v.findViewById(R.id.top_bar_middle_text);
		this.loading = (ProgressBar) v.findViewById(R.id.loading);
		
		// Both the button and its surrounding layout pass a tap to the activity's back handling,
		// which is skipped while the activity is finishing.
		backBtn.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) { 
				if(!getActivity().isFinishing())
					getActivity().onBackPressed();
			}  
		});
		backLayout.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) { 
				if(!getActivity().isFinishing())
					getActivity().onBackPressed();
			}  
		});
		return v;  
	}   
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);   
	} 

	/**
	 * 设置标题
	 */
	public void setTitle(String title){
		this.titleText.setText(title);
	}
	
	/**
	 * 显示加载框
	 */
	public void showLoading(){
		// GONE rather than INVISIBLE in hideLoading also frees the spinner's layout space.
		this.loading.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏加载框
	 */
	public void hideLoading(){
		this.loading.setVisibility(View.GONE);
	}
	
	/**
	 * 设置返回键的监听事件
	 */
	public void setOnclickListener(View.OnClickListener clickListener){
		// Replaces only the button's listener; taps on backLayout still call onBackPressed.
		this.backBtn.setOnClickListener(clickListener);
	}

	/**
	 * 设置顶栏背景
	 */
	public void setTobBarFragmentBg(int bg){
		// bg is a resource id, such as a drawable or color resource, not a color value.
		this.topBarLayout.setBackgroundResource(bg);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 手动统计页面("MainScreen"为页面名称，可自定义)
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen"); // 手动统计页面("MainScreen"为页面名称，可自定义)
	}
}
