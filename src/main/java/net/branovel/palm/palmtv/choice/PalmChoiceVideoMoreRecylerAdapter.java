/*
 * Binds videos from a DatasourceDelegate to detail cells inflated through view binding, asking the
 * delegate for the count and each item on every call. Clicks reach the callback given to the
 * constructor.
 */
package net.branovel.palm.palmtv.choice;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.databinding.PalmchoiceVideodetailCellBinding;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.model.Video;

public class PalmChoiceVideoMoreRecylerAdapter extends RecyclerView.Adapter<PalmChoiceDetailViewHolder> {

    /**
     * Both collaborators are fixed at construction, so changing the callback needs a new adapter.
     */
    private final DataSelectCallback<Video> dataSelectCallback;

    private final DatasourceDelegate<Video> datasourceDelegate;

    public PalmChoiceVideoMoreRecylerAdapter(DatasourceDelegate<Video> datasourceDelegate, DataSelectCallback<Video> dataSelectCallback) {
        this.datasourceDelegate = datasourceDelegate;
        this.dataSelectCallback = dataSelectCallback;
    }

    @NonNull
    @Override
    public PalmChoiceDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView attaches the view itself.
        PalmchoiceVideodetailCellBinding videodetailCellBinding = PalmchoiceVideodetailCellBinding.inflate(LayoutInflater.from(parent.getContext()), parent,false);
        return new PalmChoiceDetailViewHolder(videodetailCellBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull PalmChoiceDetailViewHolder holder, int position) {
        // Set on each bind since holders are reused across positions.
        holder.setDataSelectCallback(dataSelectCallback);
        holder.display(datasourceDelegate.getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return datasourceDelegate.getCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item that moves.
        return position;
    }

}
