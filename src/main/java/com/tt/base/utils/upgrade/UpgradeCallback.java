/*
 * Listener contract for an upgrade's lifecycle: start, progress, success and failure.
 */
package com.tt.base.utils.upgrade;

public interface UpgradeCallback {

	void onStart();
	void onProgress(int progress);
	void onSuccess();
	void onFailure();
}
