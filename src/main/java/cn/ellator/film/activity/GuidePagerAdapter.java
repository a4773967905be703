/*
 * Builds each page on demand as an ImageNavigateFragment for the guide image at that position.
 * FragmentStatePagerAdapter keeps the state of pages it removes.
 */
package cn.ellator.film.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The pages of the usage introduction: page i shows UseIntroduceActivity.guideImages[i].
 */
class GuidePagerAdapter extends FragmentStatePagerAdapter {

	private final UseIntroduceActivity activity;

	private final int count;

	GuidePagerAdapter(UseIntroduceActivity activity, FragmentManager fm, int count) {
		super(fm);
		this.activity = activity;
		this.count = count;
	}

	@Override
	public Fragment getItem(int position) {
		return ImageNavigateFragment.newInstance(UseIntroduceActivity.guideImages[position]);
	}

	@Override
	public int getCount() {
		// count must not exceed guideImages.length, since getItem indexes that array with every
		// position below count.
		return count;
	}
}
