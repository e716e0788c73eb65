package net.branovel.palm.model;

import java.util.List;

/**
 * One page of a paged list. number counts from 0 and last is true on the final page.
 */
public class Page<T> {
    public List<T> content;
    public boolean last;
    public int number;
    public int totalPages;

    public List<T> getContent() {
        return content;
    }
}
