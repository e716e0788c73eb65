/*
 * Interface whose implementers supply two no-argument callbacks, showProgreeBar and
 * hideProgreeBar, that return nothing.
 */
package net.branovel.palm.common;

public interface ProgressCallbacks {
	void showProgreeBar();
	void hideProgreeBar();
}
