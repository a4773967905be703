/*
 * Shows a full-screen, swipeable sequence of instruction images and then hands off to the home
 * screen. All images are decoded up front by the inner adapter and handed to a new image view per
 * page. A page-change listener records the current page and a two-step flag, so the user must come
 * to rest on the last page and then settle there a second time before the home activity opens. A
 * tap on the pager while on the last page opens the home activity at once.
 */
package cn.ellator.film.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.ellator.film.R;
import cn.ellator.film.widget.MFPagerAdapter;
import cn.ellator.film.widget.MFViewPager;
import cn.ellator.film.widget.RecyclingImageView;

/**
 * 使用说明页面
 */
public class UseIntroduceActivity extends FragmentActivity {

    /**
     * Page images in display order; the last index here is the page that can lead on to the home
     * screen.
     */
    public static int[] useDrawables = new int[]{
            R.drawable.ellator_use_1,
            R.drawable.ellator_use_2,
            R.drawable.ellator_use_3,
    };

    private ImagePagerAdapter mAdapter;

    private MFViewPager mPager;

    /**
     * Index of the selected page, written by onPageSelected; it starts at 0 before any selection
     * event.
     */
    private int mCurrentPagerNo;

    /**
     * Set once the pager has come to rest on the last page, so the next time it rests there the
     * activity leaves.
     */
    private boolean mNextDrop = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ellator_movie_use_introduce_pager);

        mAdapter = new ImagePagerAdapter();

        mPager = (MFViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);

        mPager.setOnPageChangeListener(new MFViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPagerNo = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Example with three images: size is 2, the first state 0 on page 2 sets
                // mNextDrop, and a later drag on page 2 that returns to state 0 opens
                // MFHomeActivity.
                int size = useDrawables.length - 1;
                if (state == 0 && mCurrentPagerNo == size && mNextDrop) {
                    startActivity(new Intent().setClass(UseIntroduceActivity.this, MFHomeActivity.class));
                    // finish removes this screen so Back from home does not return to the
                    // instructions.
                    finish();
                } else if (state == 0 && mCurrentPagerNo == size) {
                    mNextDrop = true;
                } else if (state == 0) {
                    mNextDrop = false;
                }
            }
        });


        mPager.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                int size = useDrawables.length - 1;
                // Taps on earlier pages are ignored; only the last page responds.
                if (mCurrentPagerNo == size) {
                    startActivity(new Intent().setClass(UseIntroduceActivity.this, MFHomeActivity.class));
                    finish();
                }
            }
        });
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Serves one image view per page from bitmaps decoded once and shared by every view made for
     * the same position.
     */
    private class ImagePagerAdapter extends MFPagerAdapter {

        private Bitmap[] bitmaps = new Bitmap[useDrawables.length];

        /**
         * Decodes every image when the adapter is built in onCreate, so the memory for all pages
         * is held for the life of the adapter.
         */
        public ImagePagerAdapter() {
            for (int i = 0; i < useDrawables.length; i++) {
                bitmaps[i] = BitmapFactory.decodeResource(getResources(), useDrawables[i]);
            }
        }

        @Override
        public ImageView getItem(int position) {
            // A fresh view is made on each call, while the bitmap is reused from the array;
            // position must lie in 0 to getCount() - 1.
            ImageView imageView = new RecyclingImageView(UseIntroduceActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bitmaps[position]);
            return imageView;
        }

        @Override
        public int getCount() {
            return useDrawables.length;
        }

    }
}
