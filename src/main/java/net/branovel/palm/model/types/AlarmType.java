/*
 * Alarm categories, each pairing a Korean display label with a drawable icon resource id from R,
 * read through the two getters.
 */
package net.branovel.palm.model.types;

import net.branovel.palm.R;

public enum AlarmType {

    NOTICE("공지", R.drawable.alram_icon_notice),
    PAY_DONE("결제 완료", R.drawable.alram_icon_succ),
    EXPIRE("이용권 만료", R.drawable.alram_icon_infor),
    FAIL_PAY("결재 실패", R.drawable.alram_icon_fail_1);

    private String description;
    /**
     * An R.drawable id, meant for Android calls that load the icon.
     */
    private int iconResId;

    AlarmType(String description, int iconResId) {
        this.description = description;
        this.iconResId = iconResId;
    }

    public String getDescription() {
        return description;
    }

    public int getIconResId() {
        return iconResId;
    }
}
