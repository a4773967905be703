/*
 * Hosts a QR scanning fragment for exchange cards, giving it the intent extras as arguments and
 * setting the screen title each time the activity resumes.
 */
package cn.ellator.film.app.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.MFCommonActivity;

import com.google.zxing.client.scan.CaptureFragment;

public class FilmExcCardQRScannerActivity extends MFCommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        CaptureFragment captureFragment = new CaptureFragment();
        captureFragment.setArguments(intent.getExtras());

        // The add is skipped after recreation because the restored fragment is already present, so
        // the commit then carries no operations.
        if (savedInstanceState == null) ft.add(R.id.ellator_movie_content, captureFragment);
        ft.commit();
    }

    @Override
    protected void onResume() {
        // The title is set on each resume, before the base class resume runs.
        setTitle(getResources().getString(R.string.sao_exccard));
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
