/*
 * Shows the list of cinemas for a film, passing the intent's "args" bundle to the list fragment
 * and taking the title from its "cName".
 */
package cn.ellator.film.app.activity.cinema;

import android.os.Bundle;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.MFCommonActivity;
import cn.ellator.film.app.fragment.cinema.CinemaListByFilmFragment;

public class ChooseCinemaByFilmActivity extends MFCommonActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getBundleExtra("args");
        CinemaListByFilmFragment f = CinemaListByFilmFragment.newInstance(args);
        // Added only on first creation; after recreation the restored fragment is used.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.ellator_movie_content, f).commit();
        }
        // Requires the "args" bundle to be present.
        setTitle(args.getString("cName"));
    }
}
