/*
 * Pager adapter whose page objects are the page views themselves, cached in a list indexed by
 * position. instantiateItem returns a cached view or asks the subclass's getItem for a new one and
 * adds it to the container. destroyItem empties the slot and removes the view. saveState returns
 * null, so the cache is not kept across restores.
 */
package cn.ellator.film.widget;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * {@link PagerAdapter} that represents each page as a ImageView: View rather
 * than a Fragment.
 * 
 */
public abstract class MFPagerAdapter extends PagerAdapter {

	private static final String TAG = "MFPagerAdapter";
	private static final boolean DEBUG = true;

	/**
	 * Slots hold null for positions never created or already destroyed, so the size can exceed the
	 * number of live pages.
	 */
	private ArrayList<View> mImageViews = new ArrayList<View>();
	private View mCurrentPrimaryItem = null;

	@Override
	public void startUpdate(ViewGroup container) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// If we already have this item instantiated, there is nothing
		// to do.
		if (mImageViews.size() > position) {
			// A cached view is returned without adding it to the container again, since it stays
			// attached until destroyItem removes it.
			View imageView = mImageViews.get(position);
			if (imageView != null) {
				return imageView;
			}
		}

		View imageView = getItem(position);
		if (DEBUG)
			Log.v(TAG, "Adding item #" + position + ": f=" + imageView);
		// Pads with nulls so that set() can reach the position: on an empty list, position 3 adds
		// four nulls and then fills index 3.
		while (mImageViews.size() <= position) {
			mImageViews.add(null);
		}
		mImageViews.set(position, imageView);

		container.addView(imageView);

		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View imageView = (View) object;
		// The slot is nulled rather than removed so that later positions keep their indexes.
		mImageViews.set(position, null);

		container.removeView(imageView);
	}

	/**
	 * Forgets every cached view but removes none of them from a container.
	 */
	protected void clear() {
		mImageViews.clear();
		mCurrentPrimaryItem = null;
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		View imageView = (View) object;
		if (imageView != mCurrentPrimaryItem) {
			mCurrentPrimaryItem = imageView;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity match works because instantiateItem hands back the view itself as the key
		// object.
		return ((View) object) == view;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	public abstract View getItem(int position);

}
