/*
 * Holds one row's title view and forwards taps on the whole row to a DataSelectCallback that the
 * adapter sets before each display. The cover image is hidden when the holder is built, so rows
 * show text only.
 */
package net.branovel.palm.sidemenu.purchased;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.model.Channel;

public class PurchasedViewHolder extends RecyclerView.ViewHolder {

    private ImageView                       cover;
    private TextView                        title;
    private View                            parent;
    private DataSelectCallback<Channel>     dataSelectCallback;

    public PurchasedViewHolder(View v) {

        super(v);
        // The root item view is kept as the click target, so a tap anywhere on the row counts.
        parent = v;
        cover = v.findViewById(R.id.item_cover);
        title = v.findViewById(R.id.title);

        cover.setVisibility(View.GONE);
    }

    public void display(final Channel channel, final int position) {

        title.setText(channel.getTitle());

        DLog.i("channel", "id: " + channel.getChannelId() + "/" + channel.getTitle());

        // A new listener is set on every bind and captures that bind's channel and position, so a
        // recycled holder reports its current row. While no callback is set, taps are ignored.
        parent.setOnClickListener(view -> {
            if(dataSelectCallback != null) {
                dataSelectCallback.onItemSelect(position, channel);
            }
        });
    }

    public void setDataSelectCallback(DataSelectCallback<Channel> dataSelectCallback) {

        this.dataSelectCallback = dataSelectCallback;
    }
}
