/*
 * Checks under Robolectric that the application built from the manifest is MyAppAplication and
 * that the getHotFilms string resource reads "getHotFilms".
 */
package cn.ellator.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void applicationStartsFromTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyAppAplication);
        assertEquals("getHotFilms", app.getString(R.string.getHotFilms));
    }
}
