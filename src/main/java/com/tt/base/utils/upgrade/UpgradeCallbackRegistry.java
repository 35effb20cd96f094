/*
 * Registration contract for adding and removing UpgradeCallback listeners.
 */
package com.tt.base.utils.upgrade;

public interface UpgradeCallbackRegistry {

	void addCallback(UpgradeCallback callback);
	void removeCallback(UpgradeCallback callback);
}
