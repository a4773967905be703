package cn.ellator.film.app.activity;

import android.os.Bundle;

/**
 * Implemented by the MF screens whose fragments switch the page: a fragment reports the status
 * (1 is the screen's first page) and the host shows the page for it, with args when it needs them.
 */
public interface PageStatusObserver {

	void upateStatus(int status, Bundle args);
}
