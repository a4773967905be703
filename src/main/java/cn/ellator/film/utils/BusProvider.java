/*
 * Holds one process-wide Otto event bus that every caller shares through getInstance.
 */
package cn.ellator.film.utils;

import com.squareup.otto.Bus;

/**
 * 全局事件总线（otto）
 */
public final class BusProvider {
	private static final Bus BUS = new Bus();

	public static Bus getInstance() {
		return BUS;
	}

	private BusProvider() {
	}
}
