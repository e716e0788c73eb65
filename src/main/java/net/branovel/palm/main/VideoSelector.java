/*
 * Callback that receives a chosen Video through selectVideoType.
 */
package net.branovel.palm.main;

import net.branovel.palm.model.Video;

public interface VideoSelector {
    void selectVideoType(Video video);
}
