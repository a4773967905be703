/*
 * Stand-in for the QR scanner fragment of the zxing "client.scan" package the app shipped (not
 * served by any registry; only zxing core is). The camera is a device: this fragment shows no
 * preview. A preview frame (the luminance plane of a camera frame) handed to onPreviewFrame is
 * decoded with zxing core, and the value goes where the readers of "sao_miao" / "sao_value" expect
 * it, chosen by the "from" argument the host passes on.
 */
package com.google.zxing.client.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class CaptureFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		view.setGravity(Gravity.CENTER);
		view.setText("将二维码放入框内，即可自动扫描");
		return view;
	}

	/**
	 * A camera preview frame: width x height luminance bytes first (as in NV21). Returns the value
	 * read, or null when the frame holds no code (the scanner then waits for the next frame).
	 */
	public String onPreviewFrame(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			handleDecode(result.getText());
			return result.getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	/**
	 * From the card query the result screen queries the scanned card; from an order's payment the
	 * card pay screen does; any other caller (the pay screen itself) gets the value back.
	 */
	private void handleDecode(String value) {
		Activity activity = getActivity();
		Bundle args = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
		args.putBoolean("sao_miao", true);
		args.putString("sao_value", value);
		String from = args.getString("from");
		Intent intent = new Intent();
		intent.putExtras(args);
		if ("exc_card_query".equals(from)) {
			intent.setClassName(activity, "cn.ellator.film.app.activity.my.FilmExcCardQueryResultActivity");
			activity.startActivity(intent);
		} else if ("exc_card_order_pay".equals(from)) {
			intent.setClassName(activity, "cn.ellator.film.app.activity.pay.FilmExcCardPayActivity");
			activity.startActivity(intent);
		} else {
			activity.setResult(Activity.RESULT_OK, intent);
		}
		activity.finish();
	}
}
