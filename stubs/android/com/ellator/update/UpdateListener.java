// Stand-in for the maker's in-house update library (com.ellator.update), which no registry serves:
// the callback an update check reports a newer version to.
package com.ellator.update;

public interface UpdateListener {

	/**
	 * A version newer than the installed one is offered; called on the checking thread.
	 */
	void onNewVersion(String versionName, String description, String url);
}
