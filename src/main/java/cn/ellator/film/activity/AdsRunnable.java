/*
 * Meant for a background thread. It sleeps for DELAY ms, then sends an empty message to an
 * AdsHandler, which handles it on the thread that created the runnable.
 */
package cn.ellator.film.activity;

/**
 * 广告页: 选中最后一条广告后等待 3 秒再进入首页.
 */
public class AdsRunnable implements Runnable {
	/** 最后一条广告的停留时间 */
	static final long DELAY = 3000;
	private final AdsHandler handler;

	public AdsRunnable(AdsPageActivity activity) {
		// 在主线程创建, 消息回到主线程
		this.handler = new AdsHandler(activity);
	}

	public void run() {
		try {
			// An interrupt during the sleep returns without sending, which cancels the move to the
			// home page.
			Thread.sleep(DELAY);
		} catch (InterruptedException e) {
			return;
		}
		handler.sendEmptyMessage(0);
	}
}
