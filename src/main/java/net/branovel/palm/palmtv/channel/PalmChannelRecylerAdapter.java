/*
 * Binds channels from a DatasourceDelegate to palmtv_channel_cell views, reading the count and
 * each item through the delegate on every call instead of holding a copy. It shares
 * PalmChannelViewHolder with ChannelMoreRecylerAdapter. Because that holder null-checks its lock
 * image, either cell layout can leave that view out.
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

public class PalmChannelRecylerAdapter extends RecyclerView.Adapter<PalmChannelViewHolder> {

    private DataSelectCallback<Channel> dataSelectCallback;
    private DatasourceDelegate<Channel> datasourceDelegate;
    private Context context;

    public PalmChannelRecylerAdapter(DatasourceDelegate<Channel> datasourceDelegate, DataSelectCallback<Channel> dataSelectCallback) {
        this.datasourceDelegate = datasourceDelegate;
        this.dataSelectCallback = dataSelectCallback;
    }

    @NonNull
    @Override
    public PalmChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.palmtv_channel_cell, parent, false);
        return new PalmChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PalmChannelViewHolder holder, int position) {
        // Set on each bind because a recycled holder may still hold the callback from a previous
        // bind.
        holder.setDataSelectCallback(dataSelectCallback);
        holder.display(datasourceDelegate.getItem(position), position);

    }

    @Override
    public int getItemCount() {
        // Reflects the delegate's current size; changes show only after a notify call.
        return datasourceDelegate.getCount();
    }

    @Override
    public long getItemId(int position) {
        // An id is the position and is not tied to a channel.
        return position;
    }

}
