/*
 * Shows film details by passing the intent extras to FilmDetailFragment, and sets the top bar
 * title from the Film object stored under "film". The lifecycle overrides only call through to the
 * base class.
 */
package cn.ellator.film.app.activity.film;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.MFCommonActivity;
import cn.ellator.film.app.fragment.film.FilmDetailFragment;
import cn.ellator.film.content.database.dto.Film;

public class FilmDetailsActivity extends MFCommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle iArg = getIntent().getExtras();

        // The fragment is created only on first creation; on recreation the fragment manager
        // restores the existing one.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            FilmDetailFragment mainFragment = FilmDetailFragment.newInstance(iArg);

            ft.add(R.id.ellator_movie_content, mainFragment);
            ft.commit();
        }

        // Extras are needed on every creation, because the title is read here even when the
        // fragment was restored.
        Film film = (Film) iArg.getSerializable("film");

        topbar.setTitle(film.getcName());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
    }
}
