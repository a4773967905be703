/*
 * Shows a camera scanner screen. onCreate builds a bare FrameLayout with a generated id and adds
 * one ScanFragment to it under the tag "scan". The fragment tries to decode a code from each whole
 * preview frame. When it finds one, it stores the text in its arguments as "cardNo" and passes the
 * frame on to CaptureFragment. A frame with no readable code returns null and never reaches the
 * superclass.
 */
package cn.ellator.film.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.client.scan.CaptureFragment;

/**
 * 扫描二维码（电影卡号）：扫描结果以 "cardNo" 返回给打开它的网页界面
 */
public class MipcaActivityCapture extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		content.setId(View.generateViewId());
		setContentView(content);
		// After a recreation the fragment manager restores the earlier fragment, so adding one
		// here again would stack two scanners.
		if (savedInstanceState == null) {
			ScanFragment fragment = new ScanFragment();
			// An empty arguments bundle is required because onPreviewFrame writes the card number
			// into getArguments().
			fragment.setArguments(new Bundle());
			getSupportFragmentManager().beginTransaction().add(content.getId(), fragment, "scan").commit();
		}
	}

	/**
	 * 扫描界面：扫到的卡号先放进参数，扫描器把参数随结果一起交回
	 */
	public static class ScanFragment extends CaptureFragment {

		@Override
		public String onPreviewFrame(byte[] data, int width, int height) {
			// The crop rectangle covers the whole frame, from (0,0) to (width,height), and the
			// image is not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
					false);
			try {
				String cardNo = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
				getArguments().putString("cardNo", cardNo);
			} catch (ReaderException e) {
				return null;
			}
			return super.onPreviewFrame(data, width, height);
		}
	}
}
