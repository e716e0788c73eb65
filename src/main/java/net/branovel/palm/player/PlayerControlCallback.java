/*
 * Implemented by a screen to redraw its play and pause controls when the playing state changes.
 */
package net.branovel.palm.player;

public interface PlayerControlCallback {
    void setIsPlaying(boolean isPlaying);
}
