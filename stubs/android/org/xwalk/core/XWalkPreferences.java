// Stand-in for Crosswalk's org.xwalk.core.XWalkPreferences (web engine not served by any registry).
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

/** Engine-wide switches; the stand-in only keeps the values it is given. */
public class XWalkPreferences {
	public static final String REMOTE_DEBUGGING = "remote-debugging";
	public static final String ANIMATABLE_XWALK_VIEW = "animatable-xwalk-view";

	private static final Map<String, Boolean> VALUES = new HashMap<String, Boolean>();

	public static synchronized void setValue(String key, boolean enabled) {
		VALUES.put(key, enabled);
	}

	public static synchronized boolean getValue(String key) {
		Boolean value = VALUES.get(key);
		return value != null && value;
	}
}
