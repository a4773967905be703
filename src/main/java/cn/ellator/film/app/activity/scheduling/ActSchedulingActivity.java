/*
 * Shows the show schedule of one cinema during an activity. The intent's "args" bundle supplies
 * the cinema name for the header and the title under "cName". The same bundle is passed whole to a
 * seat-scheduling fragment, which is added under scheduling_content.
 */
package cn.ellator.film.app.activity.scheduling;

import android.os.Bundle;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.MFCommonActivity;
import cn.ellator.film.app.fragment.scheduling.ActSeatSchedulingFragment;
import cn.ellator.film.util.TextUtil;

/**
 * description:活动期间
 */
public class ActSchedulingActivity extends MFCommonActivity {

	private Bundle startArgs;
	private TextView cinema_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every later read uses this bundle without a null check, so the intent must carry a
		// bundle under "args".
		startArgs = getIntent().getBundleExtra("args");

		getLayoutInflater().inflate(R.layout.ellator_movie_activity_film_schedule_index, mContentFrameLayout, true);

		cinema_name = (TextView) findViewById(R.id.cinema_name);
		String cName = getString(R.string.scheduling_cinema_name, startArgs.getString("cinemaName"));
		// Before the first layout pass getWidth returns 0, so truncation is only tried once the
		// view has a measured width; otherwise the full name is set.
		if (cinema_name.getWidth() > 0 && TextUtil.isTextCrossBorder(cinema_name, cName)) {
			cinema_name.setText(cName.subSequence(0, TextUtil.getVisiableTextLength(cinema_name)) + "...");
		} else {
			cinema_name.setText(cName);
		}
		setTitle(startArgs.getString("cName"));
		
		ActSeatSchedulingFragment f = ActSeatSchedulingFragment.newInstance(startArgs);
		// After recreation the fragment manager restores the earlier fragment, so adding f again
		// would stack a second copy. f is still built on every call.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.scheduling_content, f).commitAllowingStateLoss();
		}

	}

}
