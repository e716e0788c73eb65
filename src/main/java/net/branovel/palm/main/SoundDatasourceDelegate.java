/*
 * Data source that can also find an item's position from its string id.
 */
package net.branovel.palm.main;

public interface SoundDatasourceDelegate<T> extends DatasourceDelegate<T> {
    int findPosition(String id);
}
