/*
 * Callback run after a list has been reset, to ask for a reload.
 */
package net.branovel.palm.video;

public interface IReloadCallback {
    void reload();
}
