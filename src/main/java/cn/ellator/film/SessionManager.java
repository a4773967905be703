/*
 * A lazily created singleton with a private constructor and a synchronized getInstance(). It holds
 * no state of its own.
 */
package cn.ellator.film;

/**
 * 进程内唯一的会话管理者，由 DataApplication 在 onCreate 中取得并持有。
 */
public class SessionManager {

	private static SessionManager instance;

	private SessionManager() {
	}

	public static synchronized SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}
}
