package cn.ellator.film.app;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.app.activity.MFHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MFHomeActivityTest {

	@Test
	public void launcherShowsHotFilmsOfDefaultArea() {
		TestSupport.backend();
		MFHomeActivity home = Robolectric.buildActivity(MFHomeActivity.class).setup().get();
		final TextView name = (TextView) home.findViewById(R.id.film_name);
		TestSupport.waitUntil(() -> { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); return name.getText().length() > 0; });
		assertEquals("星河远航", name.getText().toString());
	}
}
