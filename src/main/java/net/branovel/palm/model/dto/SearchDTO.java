/*
 * Search parameters whose getters fill in defaults: an empty or null locale becomes "kor" and a
 * size of 0 becomes 10.
 */
package net.branovel.palm.model.dto;

import android.text.TextUtils;

public class SearchDTO {
    private String locale;
    private String keyword;
    private int page;
    private int size;

    public String getLocale() {
        return TextUtils.isEmpty(this.locale) ? "kor" : this.locale;
    }

    public int getSize() {
        return this.size == 0 ? 10 : this.size;
    }
}
