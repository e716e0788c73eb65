/*
 * Adapter for the paged word list: the count and items come from a DatasourceDelegate, rows are
 * inflated from guide_more_item into WordMoreViewHolder, and each bind gives the row a
 * DataSelectCallback for taps.
 */
package net.branovel.palm.home.dawnword.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.R;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.model.WordDTO;

public class WordMoreRecylerAdapter extends RecyclerView.Adapter<WordMoreViewHolder> {
    private final DatasourceDelegate<WordDTO> datasourceDelegate;
    private final DataSelectCallback<WordDTO> dataSelectCallback;
    private Context context;

    public WordMoreRecylerAdapter(DatasourceDelegate<WordDTO> datasourceDelegate, DataSelectCallback<WordDTO> dataSelectCallback) {
        this.datasourceDelegate = datasourceDelegate;
        this.dataSelectCallback = dataSelectCallback;
    }

    @Override
    public WordMoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent on each creation and used to get the inflater for
        // the row layout.
        this.context = parent.getContext();

        View itemView = LayoutInflater.from(context).inflate(R.layout.guide_more_item, parent, false);
        return new WordMoreViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WordMoreViewHolder holder, int position) {
        // The callback is set before display, so the listener that display installs finds it;
        // drawCoverImage is then called with the same item.
        holder.setDataSelectCallback(dataSelectCallback);

        WordDTO data = datasourceDelegate.getItem(position);
        holder.display(data, position);
        holder.drawCoverImage(data);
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
