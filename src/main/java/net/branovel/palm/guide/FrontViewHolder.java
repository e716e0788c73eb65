/*
 * Holds one row's title view and turns a tap anywhere on the row into a selection callback
 * carrying that row's index and item.
 */
package net.branovel.palm.guide;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.R;
import net.branovel.palm.main.DataSelectCallback;

public class FrontViewHolder extends RecyclerView.ViewHolder {

    private View             parent;

    private TextView         title;

    private DataSelectCallback<Front> dataSelectCallback;

    public FrontViewHolder(View itemView) {
        super(itemView);
        this.parent = itemView;
        this.title = itemView.findViewById(R.id.title);
    }

    public void display(final Front front, final int index) {
        this.title.setText(front.getTitle());

        // The listener is replaced on each display and reads the callback field at click time, so
        // a callback set later still applies and a null callback ignores the tap.
        this.parent.setOnClickListener(view -> {
            if (dataSelectCallback != null) {
                dataSelectCallback.onItemSelect(index, front);
            }
        });
    }

    public void drawCoverImage(final Front front) {
    }

    public void setDataSelectCallback(DataSelectCallback<Front> dataSelectCallback) {
        this.dataSelectCallback = dataSelectCallback;
    }
}
