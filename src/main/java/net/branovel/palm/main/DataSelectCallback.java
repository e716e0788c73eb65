/*
 * Callback reporting which item was chosen, together with its position in the list.
 */
package net.branovel.palm.main;

public interface DataSelectCallback<T>{
    void onItemSelect(int position, T item);
}
