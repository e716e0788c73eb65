/*
 * Shows videos in a RecyclerView with rows inflated from video_item. PurchaseCheckUtils is handed
 * to each VideoViewHolder when it is created. The menu and selection callbacks are attached on
 * every bind, before the video at that position is displayed.
 */
package net.branovel.palm.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.R;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.main.MenuCallback;
import net.branovel.palm.main.view.VideoViewHolder;
import net.branovel.palm.model.Video;
import net.branovel.palm.player.PurchaseCheckUtils;

public class VideoRecyclerAdapter extends RecyclerView.Adapter<VideoViewHolder> {
    private DatasourceDelegate<Video> datasourceDelegate;
    private DataSelectCallback<Video> dataSelectCallback;
    private MenuCallback<Video> menuCallback;
    private Context context;
    /**
     * One instance is shared by all holders, passed into each VideoViewHolder constructor.
     */
    private PurchaseCheckUtils purchaseCheckUtils;

    public VideoRecyclerAdapter(DatasourceDelegate<Video> datasourceDelegate,
                                DataSelectCallback<Video> dataSelectCallback,
                                MenuCallback<Video> menuCallback,
                                PurchaseCheckUtils purchaseCheckUtils) {
        this.datasourceDelegate = datasourceDelegate;
        this.dataSelectCallback = dataSelectCallback;
        this.menuCallback = menuCallback;
        this.purchaseCheckUtils = purchaseCheckUtils;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(
                R.layout.video_item, parent, false);
        return new VideoViewHolder(view, purchaseCheckUtils);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // The callbacks are set without null checks, so null values are passed to the holder as
        // they are.
        holder.setMenuCallback(menuCallback);
        holder.setDataSelectCallback(dataSelectCallback);
        holder.setMenuCallback(menuCallback);
        // The video is fetched by position; RecyclerView asks only for positions 0 to
        // getItemCount() - 1.
        Video video = datasourceDelegate.getItem(position);
        holder.display(video, position);
    }

    @Override
    public int getItemCount() {
        return datasourceDelegate.getCount();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a video that moves changes its id.
        return position;
    }

}
