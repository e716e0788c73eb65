/*
 * Serializable value with a numeric id and a title, both read-only here, shown as rows by the
 * guide list.
 */
package net.branovel.palm.guide;

import java.io.Serializable;

public class Front implements Serializable {

    private Integer frontId;

    private String title;

    public Integer getFrontId() {
        return frontId;
    }

    public String getTitle() {
        return title;
    }
}
