/*
 * Lists the repeat modes, each with a plain and a reverse icon resource. Normal and Loop share
 * both drawables, so a screen tells them apart only by choosing the reverse icon.
 */
package net.branovel.palm.player;

import net.branovel.palm.R;

public enum RepeatStatus {
    Normal(R.drawable.icon_repeat, R.drawable.icon_repeat_reverse),
    Loop(R.drawable.icon_repeat, R.drawable.icon_repeat_reverse),
    Infinite1(R.drawable.icon_repeat1, R.drawable.icon_repeat1_reverse);

    private int iconRes;
    private int iconReverseRes;

    RepeatStatus(int iconRes, int iconReverseRes) {
        this.iconRes = iconRes;
        this.iconReverseRes = iconReverseRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getIconReverseRes() {
        return iconReverseRes;
    }
}
