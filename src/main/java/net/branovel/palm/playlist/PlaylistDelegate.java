/*
 * Declares one no-argument callback, deleteAll, for implementers to supply.
 */
package net.branovel.palm.playlist;

public interface PlaylistDelegate {

    void deleteAll();
}
