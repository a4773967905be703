package cn.ellator.film;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's ShadowViewAnimator (which keeps its own shown child apart from the real one, so an
 * ImageSwitcher puts each new image in a child it then hides) so ViewAnimator runs its real code. Registered in
 * robolectric.properties.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimatorShadow extends ShadowViewGroup {
}
