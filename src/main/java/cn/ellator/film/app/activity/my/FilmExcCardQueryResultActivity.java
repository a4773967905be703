/*
 * Shows the result of an exchange card query, giving the result fragment the intent extras as
 * arguments and setting the screen title each time the activity resumes.
 */
package cn.ellator.film.app.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.MFCommonActivity;
import cn.ellator.film.app.fragment.my.FilmTimesCardQueryResultFragment;

public class FilmExcCardQueryResultActivity extends MFCommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        FilmTimesCardQueryResultFragment timesCardQueryResultFragment = new FilmTimesCardQueryResultFragment();
        timesCardQueryResultFragment.setArguments(intent.getExtras());

        // The fragment is added only on first creation; after recreation the manager's restored
        // copy is shown, and this commit is empty.
        if (savedInstanceState == null) ft.add(R.id.ellator_movie_content, timesCardQueryResultFragment);
        ft.commit();
    }

    @Override
    protected void onResume() {
        // The title string is applied on every resume, before the base class resume runs.
        setTitle(getResources().getString(R.string.film_exchange_card_msg));
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
