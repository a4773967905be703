package cn.ellator.film;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.ellator.film.app.activity.UseIntroduceActivity;
import cn.ellator.film.constant.HttpConstant;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here: starts the backend stand-in on loopback, points the
 * app at it, creates the Application and the launcher activity from the manifest (or the activity class
 * named by -Dstart=...), lets it load for -Dseconds=... (default 5) and prints what the screen shows.
 * The H5 version's root goes over plain http (the stand-in is reached as an HTTP proxy), as its own
 * environment switch in MovieWelcomeActivity sets it.
 * Run: mvn -q test -Dtest=Start [-Dstart=cn.ellator.film.activity.MovieWelcomeActivity]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		TestSupport.backend();
		String root = HttpConstant.RECOMMENT_ROOT_URL.replaceFirst("^https:", "http:");
		HttpConstant.RECOMMENT_ROOT_URL = root;
		HttpConstant.FILM_ROOT_URLString = root + "film/index.html";
		HttpConstant.CINEMA_ROOT_URLString = root + "cinema/index.html";
		HttpConstant.MY_ROOT_URLString = root + "my/index.html";
		String name = System.getProperty("start", "");
		Intent intent;
		if (name.isEmpty()) {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
			ResolveInfo info = pm.queryIntentActivities(main, 0).get(0);
			name = info.activityInfo.name;
			intent = main;
		} else {
			intent = new Intent();
		}
		System.out.println("== " + name + " (" + RuntimeEnvironment.getApplication().getClass().getName() + ")");
		Activity activity = launch(name, intent);
		// a screen that hands on to the next one (a splash, a guide) is followed, as the host would show it
		for (int hop = 0; hop < 3; hop++) {
			if (activity instanceof UseIntroduceActivity) { // the first run's guide, left from its last page
				ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
				pager.setCurrentItem(UseIntroduceActivity.useDrawables.length - 1);
				pager.performClick();
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null || next.getComponent() == null) {
				break;
			}
			System.out.println("-> " + next.getComponent().getClassName());
			activity = launch(next.getComponent().getClassName(), next);
		}
		print(activity.getWindow().getDecorView(), "");
	}

	private static Activity launch(String name, Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		long end = System.currentTimeMillis() + 1000L * Long.getLong("seconds", 5);
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		return activity;
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				System.out.println(indent + text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
