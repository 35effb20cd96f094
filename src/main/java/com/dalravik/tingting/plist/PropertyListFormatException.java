/*
 * Checked exception that carries only a message, with no wrapped cause.
 */
package com.dalravik.tingting.plist;

@SuppressWarnings("serial")
public class PropertyListFormatException extends Exception {
	public PropertyListFormatException(String message) {
		super(message);
	}
}
