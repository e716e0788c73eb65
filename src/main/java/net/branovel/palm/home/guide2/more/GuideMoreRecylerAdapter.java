/*
 * Adapts the fragment's guide list into guide_more_item rows. The count and the items come from
 * the DatasourceDelegate, and each bind gives the row three things: the tap callback, the item
 * with its position, and the same item again for the cover. The adapter stores no list itself, so
 * it depends on the delegate's owner calling notifyDataSetChanged after changes, as
 * GuideMoreFragment does.
 */
package net.branovel.palm.home.guide2.more;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.R;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.model.GuideDTO;

public class GuideMoreRecylerAdapter extends RecyclerView.Adapter<GuideMoreViewHolder> {
    private final DataSelectCallback<GuideDTO> dataSelectCallback;
    private final DatasourceDelegate<GuideDTO> datasourceDelegate;

    public GuideMoreRecylerAdapter(DatasourceDelegate<GuideDTO> datasourceDelegate, DataSelectCallback<GuideDTO> dataSelectCallback) {
        this.datasourceDelegate = datasourceDelegate;
        this.dataSelectCallback = dataSelectCallback;
    }

    @NonNull
    @Override
    public GuideMoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View parentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.guide_more_item, parent, false);
        return new GuideMoreViewHolder(parentView);
    }

    @Override
    public void onBindViewHolder(@NonNull GuideMoreViewHolder holder, int position) {
        // The callback is set on every bind because holders are created without one.
        holder.setDataSelectCallback(dataSelectCallback);
        GuideDTO item = datasourceDelegate.getItem(position);
        // The position is captured in the row's click listener, so a tap reports the position as
        // of this bind.
        holder.display(item, position);
        holder.drawCoverImage(item);
    }

    @Override
    public int getItemCount() {
        return datasourceDelegate.getCount();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it changes whenever an item moves to a new position.
        return position;
    }
}
