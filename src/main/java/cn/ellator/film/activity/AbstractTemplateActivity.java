package cn.ellator.film.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import cn.ellator.film.DataApplication;

/**
 * Base of the template screens: gives them the app's DataApplication (as both dataApplication
 * and app) and a handler on the UI thread.
 */
public abstract class AbstractTemplateActivity extends Activity {

	protected DataApplication dataApplication;

	protected DataApplication app;

	protected Handler uiHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataApplication = (DataApplication) getApplication();
		app = dataApplication;
		uiHandler = new Handler();
	}
}
