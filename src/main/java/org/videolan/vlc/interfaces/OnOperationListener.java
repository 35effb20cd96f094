/*
 * Callback receiving an operation kind and the row index it applies to.
 */
package org.videolan.vlc.interfaces;

public interface OnOperationListener {
	public void onOperation(EnumPAOperation operation,int index);
}
