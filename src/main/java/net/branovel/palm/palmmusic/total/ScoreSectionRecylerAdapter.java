/*
 * Binds score cells for a RecyclerView, reading the item count and each score from a
 * DatasourceDelegate on every call instead of holding a list. The owner therefore changes its own
 * data and then notifies this adapter.
 */
package net.branovel.palm.palmmusic.total;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.databinding.PalmmusicScoreCellBinding;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.model.Score;

public class ScoreSectionRecylerAdapter extends RecyclerView.Adapter<PalmMusicScoreViewHolder> {

    private final DatasourceDelegate<Score> datasourceDelegate;
    private final DataSelectCallback<Score> dataSelectCallback;

    public ScoreSectionRecylerAdapter(DatasourceDelegate<Score> datasourceDelegate, DataSelectCallback<Score> dataSelectCallback) {
        this.datasourceDelegate = datasourceDelegate;
        this.dataSelectCallback = dataSelectCallback;
    }

    @NonNull
    @Override
    public PalmMusicScoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PalmmusicScoreCellBinding scoreCellLayout = PalmmusicScoreCellBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        return new PalmMusicScoreViewHolder(scoreCellLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull PalmMusicScoreViewHolder holder, int position) {
        Score item = datasourceDelegate.getItem(position);

        // Set on every bind because holders are recycled across positions; each holder gets the
        // same callback, which may be null.
        holder.setDataSelectCallback(dataSelectCallback);
        holder.display(item, position);
    }

    @Override
    public int getItemCount() {
        return datasourceDelegate.getCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions; stable ids aren't turned on here, so RecyclerView doesn't rely on
        // these values.
        return position;
    }
}
