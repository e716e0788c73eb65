/*
 * Holds the title and subtitle views of one guide_more_item row, fills them in display, and wires
 * a tap to report the row's position and word to the select callback.
 */
package net.branovel.palm.home.dawnword.more;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.R;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.model.WordDTO;

public class WordMoreViewHolder extends RecyclerView.ViewHolder {
    private final View parent;
    private final TextView title;
    private final TextView subtitle;
    private DataSelectCallback<WordDTO> dataSelectCallback;

    public WordMoreViewHolder(View parent) {
        super(parent);
        this.parent = parent;
        this.title = parent.findViewById(R.id.title);
        this.subtitle = parent.findViewById(R.id.subtitle);
    }

    /**
     * The method has no body, so rows in this list show no cover image.
     */
    public void drawCoverImage(WordDTO data) {
    }

    public void display(WordDTO data, int position) {
        title.setText(data.getTitle());

        // An empty or null subtitle leaves the view's current text unchanged.
        if (!TextUtils.isEmpty(data.getSubtitle())) {
            subtitle.setText(data.getSubtitle());
        }

        // The position and word captured here are what a tap reports until the row is bound again;
        // with no callback set, a tap does nothing.
        parent.setOnClickListener(view -> {
            if (dataSelectCallback != null) {
                dataSelectCallback.onItemSelect(position, data);
            }
        });
    }

    public void setDataSelectCallback(DataSelectCallback<WordDTO> dataSelectCallback) {
        this.dataSelectCallback = dataSelectCallback;
    }
}
