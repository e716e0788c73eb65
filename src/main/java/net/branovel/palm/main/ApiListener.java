/*
 * Adds paging state to load and clear: page number, a last-page flag and a search keyword, each
 * readable and settable.
 */
package net.branovel.palm.main;

public interface ApiListener extends ApiInterface {

    int getPage();

    boolean isLast();

    String getKeyword();

    void setPage(int page);

    void setLast(boolean last);

    void setKeyword(String keyword);
}
