/*
 * Single callback asking an implementer to scroll its content back to the top.
 */
package net.branovel.palm.common;

public interface ScrollToTopInterface {
	void scrollToTop();
}
