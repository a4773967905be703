/*
 * Shows one full-size image for a pager-style image viewer, loading it by URL through the host
 * activity's shared image loader. newInstance stores the URL in the arguments bundle, onCreate
 * reads it back, onCreateView builds the views and hands the image view the usable screen size,
 * and onActivityCreated starts the load and wires clicks to the host. A progress bar is shown
 * while loading and hidden on success or failure, and onDestroy drops the displayed drawable.
 */
package cn.ellator.film.app.fragment.film;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ProgressBar;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.film.ImageDetailActivity;
import cn.ellator.film.util.VersionUtil;
import cn.ellator.film.widget.MyAppImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageDetailFragment extends Fragment {
	private static final String IMAGE_DATA_EXTRA = "extra_image_data";
	private MyAppImageView mImageView;
	private String mImageUrl;

	private int state_height;
	private ViewTreeObserver viewTreeObserver;
	private int window_width;
	private int window_height;

	private ProgressBar progressBar;

	/**
	 * Use this instead of the constructor so the URL survives fragment recreation: the framework
	 * restores the arguments bundle, and onCreate reads the URL from it.
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString(IMAGE_DATA_EXTRA, imageUrl);
		f.setArguments(args);

		return f;
	}

	/**
	 * Empty constructor as per the Fragment documentation
	 */
	public ImageDetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the URL stays null, and the later displayImage call is given null.
		mImageUrl = getArguments() != null ? getArguments().getString(
				IMAGE_DATA_EXTRA) : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(
				R.layout.image_detail_fragment, container, false);
		progressBar = (ProgressBar) v.findViewById(R.id.img_load_progress);
		mImageView = (MyAppImageView) v.findViewById(R.id.imageView);
		// The image view needs the activity and, from the layout listener below, the screen size
		// before it can size the image.
		mImageView.setmActivity(getActivity());

		WindowManager wm = getActivity().getWindowManager();
		// Window size is read once here; the status-bar offset can only be measured after layout,
		// so the height is finished in the listener.
		window_width = wm.getDefaultDisplay().getWidth();
		window_height = wm.getDefaultDisplay().getHeight();

		viewTreeObserver = mImageView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// state_height doubles as a run-once flag. If frame.top comes back 0, the block
				// runs again on each later layout.
				if (state_height == 0) {
					// 获取状况栏高度
					Rect frame = new Rect();
					if (getActivity() != null
							&& getActivity().getWindow().getDecorView() != null) {
						getActivity().getWindow().getDecorView()
								.getWindowVisibleDisplayFrame(frame);
						// The top of the visible display frame is the offset above the usable
						// area; for a 1920 px window with frame.top 72 the image view gets height
						// 1848.
						state_height = frame.top;
						mImageView.setScreen_H(window_height - state_height);
						mImageView.setScreen_W(window_width);
					}
				}
			}
		});

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The loader and display options are only available from an ImageDetailActivity host;
		// under any other host no image is loaded.
		if (ImageDetailActivity.class.isInstance(getActivity())) {
			// Load image, decode it to Bitmap and return Bitmap to callback
			final ImageLoader imageLoader = ((ImageDetailActivity) getActivity())
					.getImageLoader();

			final DisplayImageOptions options = ((ImageDetailActivity) getActivity())
					.getImageOption();
			imageLoader.displayImage(mImageUrl, mImageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							setProgressBarShow(true);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							setProgressBarShow(false);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							setProgressBarShow(false);
						}

					});
		}

		// Pass clicks on image to listener set by host Activity
		if (View.OnClickListener.class.isInstance(getActivity())
				&& VersionUtil.hasHoneycomb()) {
			// The host receives the image view's clicks only when it implements
			// View.OnClickListener and VersionUtil.hasHoneycomb() returns true.
			mImageView.setOnClickListener((View.OnClickListener) getActivity());
		}
	}

	/**
	 * The null check covers calls made before onCreateView has assigned the progress bar.
	 */
	private void setProgressBarShow(boolean isShow) {
		if (progressBar != null) {
			if (isShow) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mImageView != null) {
			// Clearing the drawable stops the view from holding the loaded bitmap after the
			// fragment is destroyed.
			mImageView.setImageDrawable(null);
		}
	}


}
