/*
 * Enum of three constants, y, v and c, with ordinals 0 to 2.
 */
package net.branovel.palm.video;

public enum VideoType {
    y, v, c;
}
