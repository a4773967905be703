/*
 * Shows posters full screen. It takes the list passed in the "postStr" intent extra, wraps it in a
 * PosterAdapter and sets that on the BigPosterGallery. Page tracking starts in onCreate and ends
 * in onDestroy.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.ellator.film.R;
import cn.ellator.film.view.BigPosterGallery;
import cn.ellator.film.adapter.PosterAdapter;
import cn.ellator.film.util.PageTracker;

import java.util.List;

public class PosterViewActivity extends Activity {
	private PageTracker requestHelper;
	private BigPosterGallery posterGallery;
	private PosterAdapter posterAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poster_view_page);
		this.requestHelper = new PageTracker(this);
		this.requestHelper.onPageStart();
		// The extra is cast to a raw List and handed to the adapter as it is.
		List urls = (List)getIntent().getSerializableExtra("postStr");
		posterAdapter = new PosterAdapter(this,urls);
		posterGallery = (BigPosterGallery)findViewById(R.id.big_poster_gallery);
		posterGallery.setAdapter(posterAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestHelper.onPageEnd();
	}
}
