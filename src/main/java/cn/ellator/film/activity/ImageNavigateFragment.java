/*
 * Fragment that shows one navigation image. newInstance stores a drawable id under
 * "extra_image_data", and onCreate reads it back, or -1 when there are no arguments. onCreateView
 * inflates the image view. onActivityCreated, which runs after the view exists, has the host
 * UseIntroduceActivity's image loader fill that view; if the host is a click listener and the
 * network is available, taps go to the host. onDestroy clears the drawable.
 */
package cn.ellator.film.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ellator.film.R;
import cn.ellator.film.img.cache.ImageLoader;
import cn.ellator.film.img.cache.NetworkUtil;
import cn.ellator.film.widget.RecyclingImageView;

public class ImageNavigateFragment extends Fragment {
    /**
     * Drawable ids meant to be passed to newInstance, one per page.
     */
    public static int[] navigateImages = new int[]{
            R.drawable.ellator_use_1,
            R.drawable.ellator_use_2,
            R.drawable.ellator_use_3,
            R.drawable.ellator_use_4};
    private RecyclingImageView imageView;
    private int imageIndex;
    private ImageLoader imageLoader;

    public static ImageNavigateFragment newInstance(int navigateImage) {
        final ImageNavigateFragment f = new ImageNavigateFragment();
        final Bundle args = new Bundle();
        args.putInt("extra_image_data", navigateImage);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (UseIntroduceActivity.class.isInstance(getActivity())) {
            imageLoader = ((UseIntroduceActivity) getActivity()).getImagePagerCache();
            // imageView was set in onCreateView, which runs before this callback. Other hosts get
            // no image loaded.
            imageLoader.loadImage(imageIndex, imageView);
        }
        // The network is checked once at this point, so a fragment created while offline never
        // receives the click listener.
        if (android.view.View.OnClickListener.class.isInstance(getActivity()) && NetworkUtil.isAvailable()) {
            imageView.setOnClickListener(((View.OnClickListener) getActivity()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageIndex = getArguments() != null ? getArguments().getInt("extra_image_data") : -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and locate the main ImageView
        final View v = inflater.inflate(R.layout.image_navigate_fragment, container, false);
        imageView = (RecyclingImageView) v.findViewById(R.id.imageView);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Release the drawable held by the image view
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

}
