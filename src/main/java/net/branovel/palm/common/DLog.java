/*
 * Logging helpers that take a tag and a message; every method body is empty, so calls output
 * nothing.
 */
package net.branovel.palm.common;

public class DLog {
	public static final void e(String tag, String message) {
	}
	public static final void w(String tag, String message) {
	}
	public static final void i(String tag, String message) {
	}
	public static final void d(String tag, String message) {
	}
}
