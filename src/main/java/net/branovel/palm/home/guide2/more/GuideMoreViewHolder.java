/*
 * Holds the title and subtitle views of one guide_more_item row and routes its tap to a callback
 * stored on the holder. display fills the texts and installs a click listener that reads the
 * callback field only at tap time. Because of that, setDataSelectCallback may run before or after
 * display. drawCoverImage does nothing, so these rows never get a cover image from this holder.
 */
package net.branovel.palm.home.guide2.more;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.R;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.model.GuideDTO;

public class GuideMoreViewHolder extends RecyclerView.ViewHolder {
    private final View parent;
    private final TextView title, subtitle;
    /**
     * Null until the adapter sets it; taps are ignored while it is null.
     */
    private DataSelectCallback<GuideDTO> dataSelectCallback;

    public GuideMoreViewHolder(View parent) {
        super(parent);
        this.parent = parent;
        this.title = parent.findViewById(R.id.title);
        this.subtitle = parent.findViewById(R.id.subtitle);
    }

    public void display(GuideDTO item, int position) {
        title.setText(item.getTitle());
        // A null or empty subtitle clears the text a recycled row kept from its previous item.
        if (!TextUtils.isEmpty(item.getSubtitle())) {
            subtitle.setText(item.getSubtitle());
        } else {
            subtitle.setText(null);
        }
        parent.setOnClickListener(v -> {
            if (dataSelectCallback != null) {
                // Sends the position captured at bind time together with the item bound then.
                dataSelectCallback.onItemSelect(position, item);
            }
        });
    }

    public void setDataSelectCallback(DataSelectCallback<GuideDTO> dataSelectCallback) {
        this.dataSelectCallback = dataSelectCallback;
    }

    /**
     * The body is empty, so the adapter's call leaves the row unchanged.
     */
    public void drawCoverImage(GuideDTO item) {
    }
}
