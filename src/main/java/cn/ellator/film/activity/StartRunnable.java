package cn.ellator.film.activity;

/**
 * Runs UpCommingActivity's update check off the UI thread each time the screen starts.
 */
class StartRunnable implements Runnable {

	private final UpCommingActivity activity;

	StartRunnable(UpCommingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.updateChecker != null) {
			activity.updateChecker.check();
		}
	}
}
