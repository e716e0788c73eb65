/*
 * Contract for components that can load their data and clear it again.
 */
package net.branovel.palm.main;

public interface ApiInterface {
    void loadData();
    void clear();
}
