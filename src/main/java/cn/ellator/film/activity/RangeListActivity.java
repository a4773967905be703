/*
 * Lists the strings passed in the "rangeList" intent extra, one row each, under a fixed title. The
 * top-bar back button closes the screen.
 */
package cn.ellator.film.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.util.LogUtil;

import java.util.ArrayList;

/**
 * 影院列表
 */
public class RangeListActivity extends AbstractTemplateActivity implements View.OnClickListener {

	//头部标题栏
	private TextView titleText;

	private Button backButton;

	private ListView listView;

	private ArrayList rangeList;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_bar_left_button || id == R.id.leftBtnLayout) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ellator_use_range);

		titleText = (TextView) findViewById(R.id.top_bar_middle_text);
		titleText.setText("使用范围查看");

		backButton = (Button) findViewById(R.id.top_bar_left_button);
		backButton.setOnClickListener(this);

		Intent intent = getIntent();
		rangeList = intent.getStringArrayListExtra("rangeList");
		// Logs the size, or 0 when the extra is missing.
		LogUtil.debug("trace", "rangeList=lkjh=>" + (rangeList == null ? 0 : rangeList.size()));
		listView = (ListView) findViewById(R.id.commonCinemaList);

		// A missing extra leaves the list with no adapter, so it shows no rows.
		if (rangeList != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, rangeList);
			listView.setAdapter(adapter);
		}
	}


}
