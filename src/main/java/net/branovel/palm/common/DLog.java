package net.branovel.palm.common;

public class DLog {
	public static final void e(String s1, String s2) {
	}
	public static final void w(String s1, String s2) {
	}
	public static final void i(String s1, String s2) {
	}
	public static final void d(String s1, String s2) {
	}
}
