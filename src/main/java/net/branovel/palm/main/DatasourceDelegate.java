/*
 * Read-only view of a data source: the item count and item lookup by position.
 */
package net.branovel.palm.main;

public interface DatasourceDelegate<T>{
    int getCount();
    T getItem(int position);
}
