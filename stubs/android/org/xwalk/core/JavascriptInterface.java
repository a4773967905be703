// Stand-in for Crosswalk's org.xwalk.core.JavascriptInterface (the Crosswalk web engine is not served by any registry).
package org.xwalk.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a bridge method the page's script may call. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface JavascriptInterface {
}
