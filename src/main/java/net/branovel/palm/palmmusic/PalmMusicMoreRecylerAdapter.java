/*
 * Shows a vertical list of sounds for the "more" screens. Item count and items come from a
 * SoundDatasourceDelegate, while the base adapter takes care of the composite disposable and the
 * download manager. Each row is inflated from the sound cell layout and receives the select and
 * menu callbacks, so taps go straight back to the screen that owns the adapter.
 */
package net.branovel.palm.palmmusic;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

import net.branovel.palm.common.container.BaseRecyclerAdapter;
import net.branovel.palm.common.download.DownloadManager;
import net.branovel.palm.databinding.PalmmusicSoundCellBinding;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.MenuCallback;
import net.branovel.palm.main.SoundDatasourceDelegate;
import net.branovel.palm.model.Sound;

public class PalmMusicMoreRecylerAdapter extends BaseRecyclerAdapter<PalmMusicMoreViewHolder, Sound> {

    /**
     * Each adapter instance keeps its own map and hands it to the base class through
     * getPositionMap.
     */
    private final Map<String, Integer> positionMap = new HashMap<>();

    @Override
    protected Map<String, Integer> getPositionMap() {
        return positionMap;
    }

    private final DataSelectCallback<Sound> dataSelectCallback;
    private final MenuCallback<Sound> menuCallback;

    public PalmMusicMoreRecylerAdapter(CompositeDisposable disposable, SoundDatasourceDelegate<Sound> sourceDelegate,
                                       DataSelectCallback<Sound> dataSelectCallback, MenuCallback<Sound> menuCallback,
                                       DownloadManager downloadManager) {
        super(disposable, sourceDelegate, downloadManager);
        this.dataSelectCallback = dataSelectCallback;
        this.menuCallback = menuCallback;
    }

    @NonNull
    @Override
    public PalmMusicMoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PalmmusicSoundCellBinding palmmusicCellBinding = PalmmusicSoundCellBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false);
        // Every holder gets both callbacks, so a row tap or a menu tap reports its Sound to the
        // owning screen.
        return new PalmMusicMoreViewHolder(palmmusicCellBinding, dataSelectCallback, menuCallback);
    }

    @Override
    public void onBindViewHolder(PalmMusicMoreViewHolder holder, int position) {
        // Reads the item from the delegate at bind time, so a changed source shows after a notify.
        holder.display(datasourceDelegate.getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return datasourceDelegate.getCount();
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so an item's id changes whenever items move.
        return position;
    }
}
