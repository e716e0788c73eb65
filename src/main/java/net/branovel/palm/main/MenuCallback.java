/*
 * Callback reporting a menu choice made on a model, together with the chosen menu id.
 */
package net.branovel.palm.main;

public interface MenuCallback<T> {
    void onMenuClicked(T model, int menuId);
}
