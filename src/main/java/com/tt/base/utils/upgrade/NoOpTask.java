/*
 * Runnable whose run method does nothing, for wherever a task is required.
 */
package com.tt.base.utils.upgrade;

public class NoOpTask implements Runnable{

	@Override
	public void run() {}
}
