/*
 * Binds Channel rows from a DatasourceDelegate into channel_item views and hands each holder the
 * selection callback, so taps go back to whoever supplies the data. The item count and each item
 * are read from the delegate on every call, so the adapter keeps no list of its own. The Context
 * is captured in onCreateViewHolder, and onBindViewHolder relies on it having been set there
 * first.
 */
package net.branovel.palm.sidemenu.purchased;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.R;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.model.Channel;

public class PurchasedRecylerAdapter extends RecyclerView.Adapter<PurchasedViewHolder> {

    private Context                       context;
    private DatasourceDelegate<Channel>   datasourceDelegate;
    private DataSelectCallback<Channel>   dataSelectCallback;

    public PurchasedRecylerAdapter(DatasourceDelegate<Channel> sourceDelegate,
              DataSelectCallback<Channel> dataSelectCallback) {

        this.datasourceDelegate = sourceDelegate;
        this.dataSelectCallback = dataSelectCallback;
    }

    @Override
    public PurchasedViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Kept in a field so onBindViewHolder can resolve the default image string.
        context = viewGroup.getContext();
        final View v = LayoutInflater.from(context).inflate(R.layout.channel_item, viewGroup, false);

        return new PurchasedViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PurchasedViewHolder viewHolder, final int position) {

        viewHolder.setDataSelectCallback(dataSelectCallback);

        final Channel data = datasourceDelegate.getItem(position);

        // A missing or empty thumbnail is replaced on the Channel object itself, so the fallback
        // stays on the item held by the delegate after this bind.
        if(TextUtils.isEmpty(data.getThumbnailUrl())) {
            data.setThumbnailUrl(context.getString(R.string.default_image));
        }

        viewHolder.display(data, position);
    }

    @Override
    public int getItemCount() {

        return datasourceDelegate.getCount();
    }

    @Override
    public long getItemId(int position) {

        return position;
    }
}
