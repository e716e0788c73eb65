/*
 * Keeps list rows in step with downloads: the constructor subscribes to the download manager's
 * progress subject, and each event's URL is mapped to an adapter position, written into that item
 * as progress, and followed by a redraw of the row. Positions come from a URL-keyed map that each
 * subclass supplies. The map is filled from datasourceDelegate.findPosition on a miss and cleared
 * for a URL once its download is done. The subscription sits in the shared CompositeDisposable, so
 * whoever owns that disposable ends the listening.
 */
package net.branovel.palm.common.container;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.Objects;

import net.branovel.palm.common.DLog;
import net.branovel.palm.common.download.DownloadManager;
import net.branovel.palm.common.download.DownloadProgress;
import net.branovel.palm.main.SoundDatasourceDelegate;
import net.branovel.palm.model.types.SoundType;

public abstract class BaseRecyclerAdapter<T extends RecyclerView.ViewHolder, V extends SoundType> extends RecyclerView.Adapter<T> {
    protected final CompositeDisposable disposable;
    protected final SoundDatasourceDelegate<V> datasourceDelegate;
    protected final DownloadManager downloadManager;

    protected BaseRecyclerAdapter(CompositeDisposable disposable,
                                  SoundDatasourceDelegate<V> datasourceDelegate,
                                  DownloadManager downloadManager) {
        this.disposable = disposable;
        this.datasourceDelegate = datasourceDelegate;
        this.downloadManager = downloadManager;

        // Subscribing here means every adapter listens from construction on; each further call to
        // attachDownloadManager adds another subscription to the same disposable, and each one
        // reacts to every event.
        attachDownloadManager();
    }

    public void attachDownloadManager() {
        DLog.i(this.getClass().getCanonicalName(), "attachDownloadManager");
        disposable.add(downloadManager.getSubject().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .doOnError(e -> DLog.e(this.getClass().getCanonicalName(), e.getMessage()))
                .subscribe((DownloadProgress downloadProgress) -> {
                    int position = -1;
                    // An event without a URL cannot be matched to a row, so it is dropped before
                    // any lookup.
                    if(TextUtils.isEmpty(downloadProgress.getUrl())) {
                        DLog.i(this.getClass().getCanonicalName(), "url is null");
                        return;
                    }
                    if(getPositionMap().containsKey(downloadProgress.getUrl())) {
                        position = Objects.requireNonNull(getPositionMap().get(downloadProgress.getUrl()));
                    } else {
                        // A negative result means no item carries this URL; only found positions
                        // are cached, so an unmatched URL is searched again on its next event.
                        position = (datasourceDelegate.findPosition(downloadProgress.getUrl()));
                        if(position > -1) {
                            getPositionMap().put(downloadProgress.getUrl(), position);
                        } else {
                            position = -1;
                        }
                    }
                    if(position == -1) {
                        return;
                    }
                    V downloadItem = datasourceDelegate.getItem(position);
                    // On completion the item's progress is reset to 0 rather than left at its last
                    // value, and the URL is removed from the map, so a later download of the same
                    // URL looks its position up afresh.
                    if(downloadProgress.isDone()) {
                        if(getPositionMap().containsKey(downloadProgress.getUrl())) {
                            position = Objects.requireNonNull(getPositionMap().get(downloadProgress.getUrl()));
                        }
                        downloadItem.setProgress(0f);
                        getPositionMap().remove(downloadProgress.getUrl());
                    } else {
                        downloadItem.setProgress(downloadProgress.getProgress());
                    }
                    // The observeOn(mainThread) above makes this redraw run on the main thread, as
                    // RecyclerView requires.
                    notifyItemChanged(position);
                })

        );
    }

    protected abstract Map<String, Integer> getPositionMap();
}
