package cn.ellator.film;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's ShadowTabHost (which keeps its own tab list and never fills the TabWidget)
 * so TabHost runs its real code: widget.FragmentTabHost builds on it. Registered in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

	/** Likewise for TabSpec, whose shadow keeps the indicator away from the real TabHost. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpecShadow {
	}
}
