/*
 * Hosts FilmExcCardPayFragment for paying with a film exchange card, handing it all the intent
 * extras as arguments. The fragment is added only on first creation, and the title comes from a
 * string resource each time the activity resumes.
 */
package cn.ellator.film.app.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.MFCommonActivity;
import cn.ellator.film.app.fragment.pay.FilmExcCardPayFragment;

public class FilmExcCardPayActivity extends MFCommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		// The transaction is begun and committed on every creation; on recreation nothing is
		// added, so the commit is empty.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// A new fragment is added only when there is no savedInstanceState.
		FilmExcCardPayFragment filmExcCardPayFragment = new FilmExcCardPayFragment();
		// The extras are passed as they are; the fragment reads whatever keys it needs from its
		// arguments.
		filmExcCardPayFragment.setArguments(intent.getExtras());
		if (savedInstanceState == null) ft.add(R.id.ellator_movie_content, filmExcCardPayFragment);
		ft.commit();
	}

	@Override
	protected void onResume() {
		// Set on every resume, so the title is restored after returning from another screen.
		setTitle(getResources().getString(R.string.film_exchange_card_msg)); 
		super.onResume();
	}

	 @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to super, which also passes results on to the fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
