package cn.ellator.film.activity;

import android.widget.Toast;

import com.baidu.mapapi.MKGeneralListener;

/**
 * Hears the Baidu map manager's start-up: a network or key error is told to the user.
 */
public class BMapInitListener implements MKGeneralListener {

	private final MapViewBaiduActivity mActivity;

	public BMapInitListener(MapViewBaiduActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onGetNetworkState(int error) {
		Toast.makeText(mActivity, "网络出错啦！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onGetPermissionState(int error) {
		if (error != 0) {
			Toast.makeText(mActivity, "地图授权失败", Toast.LENGTH_SHORT).show();
		}
	}
}
