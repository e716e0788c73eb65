/*
 * Binds the channel list of ChannelMoreFragment to channel_more_cell views. The adapter keeps no
 * items of its own and asks the DatasourceDelegate for the count and each item, so the delegate's
 * owner must call notifyDataSetChanged after changing the data.
 */
package net.branovel.palm.palmtv.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.R;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.model.Channel;

public class ChannelMoreRecylerAdapter extends RecyclerView.Adapter<PalmChannelViewHolder> {

    private DataSelectCallback<Channel> dataSelectCallback;
    private DatasourceDelegate<Channel> datasourceDelegate;
    private Context context;

    public ChannelMoreRecylerAdapter(DatasourceDelegate<Channel> datasourceDelegate, DataSelectCallback<Channel> dataSelectCallback) {
        this.datasourceDelegate = datasourceDelegate;
        this.dataSelectCallback = dataSelectCallback;
    }

    @NonNull
    @Override
    public PalmChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Taken from the parent so inflation uses the list's own context.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.channel_more_cell, parent, false);
        return new PalmChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PalmChannelViewHolder holder, int position) {
        // Holders are reused, so the callback is set again on every bind.
        holder.setDataSelectCallback(dataSelectCallback);
        holder.display(datasourceDelegate.getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return datasourceDelegate.getCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the slot, not the channel in it.
        return position;
    }

}
