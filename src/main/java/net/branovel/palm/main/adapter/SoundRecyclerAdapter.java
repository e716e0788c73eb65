/*
 * Shows SoundType items in a RecyclerView with song_item rows, built on BaseRecyclerAdapter. The
 * base class receives the disposable container, a SoundDatasourceDelegate and the DownloadManager
 * through the super constructor. This class hands the base class a string-keyed position map
 * through getPositionMap. Purchase checks and the sound name pattern go to each PlayerViewHolder
 * when it is created, while the menu and selection callbacks are applied on each bind if they are
 * non-null.
 */
package net.branovel.palm.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

import net.branovel.palm.R;
import net.branovel.palm.common.container.BaseRecyclerAdapter;
import net.branovel.palm.common.download.DownloadManager;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.MenuCallback;
import net.branovel.palm.main.SoundDatasourceDelegate;
import net.branovel.palm.main.view.PlayerViewHolder;
import net.branovel.palm.main.view.SoundNamePattern;
import net.branovel.palm.model.types.SoundType;
import net.branovel.palm.player.PurchaseCheckUtils;

/**
 * Renders {@link SoundType} items in a RecyclerView
 *
 */
public class SoundRecyclerAdapter extends BaseRecyclerAdapter<PlayerViewHolder, SoundType> {
    private final PurchaseCheckUtils checkUtils;
    /**
     * Not final and not a constructor argument, so it stays null until setMenuCallback is called.
     * Rows bound before that get no menu callback.
     */
    private MenuCallback<SoundType> menuCallback;
    private final DataSelectCallback<SoundType> dataSelectCallback;
    private final SoundNamePattern soundNamePattern;
    /**
     * One map per adapter, created empty. This class only returns it from getPositionMap and never
     * writes to it.
     */
    private final Map<String, Integer> positionMap = new HashMap<>();

    public SoundRecyclerAdapter(PurchaseCheckUtils checkUtils, CompositeDisposable disposable,
                                SoundDatasourceDelegate<SoundType> datasourceDelegate,
                                DataSelectCallback<SoundType> dataSelectCallback, SoundNamePattern soundNamePattern,
                                DownloadManager downloadManager) {
        super(disposable, datasourceDelegate, downloadManager);
        this.checkUtils = checkUtils;
        this.dataSelectCallback = dataSelectCallback;
        this.soundNamePattern = soundNamePattern;
    }

    @Override
    protected Map<String, Integer> getPositionMap() {
        return positionMap;
    }

    /**
     * Affects only holders bound after the call; rows already on screen keep their old state until
     * they are rebound.
     */
    public void setMenuCallback(MenuCallback<SoundType> menuCallback) {
        this.menuCallback = menuCallback;
    }

    @Override
    public PlayerViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.song_item, parent, false);
        // Every holder receives the same PurchaseCheckUtils and SoundNamePattern instances.
        return new PlayerViewHolder(view, checkUtils, soundNamePattern);
    }

    @Override
    public void onBindViewHolder(PlayerViewHolder holder, int position) {
        // The null checks mean the holder's setters are called only when a callback exists.
        if (menuCallback != null) {
            holder.setMenuCallback(menuCallback);
        }
        if (dataSelectCallback != null) {
            holder.setDataSelectCallback(dataSelectCallback);
        }
        // datasourceDelegate is inherited from BaseRecyclerAdapter, which received it in the
        // constructor.
        SoundType soundType = datasourceDelegate.getItem(position);
        holder.drawCoverImage(soundType);
        holder.display(soundType, position);
    }

    @Override
    public int getItemCount() {
        return datasourceDelegate.getCount();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not tied to a particular sound.
        return position;
    }

}
