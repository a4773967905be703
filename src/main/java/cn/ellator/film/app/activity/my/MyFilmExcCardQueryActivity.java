/*
 * Hosts the form for entering an exchange card number and password, giving the fragment the intent
 * extras as arguments and setting the title each time the activity resumes.
 */
package cn.ellator.film.app.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.MFCommonActivity;
import cn.ellator.film.app.fragment.my.MyFilmTimesCardQueryFragment;

public class MyFilmExcCardQueryActivity extends MFCommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        MyFilmTimesCardQueryFragment timesCardQueryFragment = new MyFilmTimesCardQueryFragment();
        timesCardQueryFragment.setArguments(intent.getExtras());

        // The fragment is added only on first creation, because the manager restores it after
        // recreation, and the commit then has no operations.
        if (savedInstanceState == null) ft.add(R.id.ellator_movie_content, timesCardQueryFragment);
        ft.commit();
    }

    @Override
    protected void onResume() {
        // The title is applied on every resume, before the base class resume runs.
        setTitle(getResources().getString(R.string.title_input_card_no_password));
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
