package cn.ellator.film.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.app.activity.my.LoginAndRegisterActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the MF screen tests share. */
final class MFTestUtil {

	private MFTestUtil() {
	}

	/** Like TestSupport.waitUntil, but lets the clock run too (the screens post delayed messages). */
	static void waitFor(BooleanSupplier cond) {
		TestSupport.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return cond.getAsBoolean();
		});
	}

	/** Logs the stand-in's test user in through the app's login screen. */
	static void login() {
		LoginAndRegisterActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_phone)).setText("13800138000");
		((EditText) login.findViewById(R.id.user_pwd)).setText("123456");
		login.findViewById(R.id.user_login).performClick();
		waitFor(login::isFinishing);
	}
}
