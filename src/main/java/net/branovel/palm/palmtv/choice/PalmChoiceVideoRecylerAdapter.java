/*
 * Binds videos from a DatasourceDelegate to palmchoice_video_cell views handled by
 * PalmChoiceViewHolder. The adapter keeps no copy of the data, so the delegate's owner must notify
 * it after changing what the delegate returns.
 */
package net.branovel.palm.palmtv.choice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.R;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.model.Video;

public class PalmChoiceVideoRecylerAdapter extends RecyclerView.Adapter<PalmChoiceViewHolder> {

    private DataSelectCallback<Video> dataSelectCallback;
    private DatasourceDelegate<Video> datasourceDelegate;
    private Context context;

    public PalmChoiceVideoRecylerAdapter(DatasourceDelegate<Video> datasourceDelegate, DataSelectCallback<Video> dataSelectCallback) {
        this.datasourceDelegate = datasourceDelegate;
        this.dataSelectCallback = dataSelectCallback;
    }

    @NonNull
    @Override
    public PalmChoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Inflated without attaching, since RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.palmchoice_video_cell, parent, false);
        return new PalmChoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PalmChoiceViewHolder holder, int position) {
        // Reused holders get the callback again on every bind.
        holder.setDataSelectCallback(dataSelectCallback);
        holder.display(datasourceDelegate.getItem(position), position);

    }

    @Override
    public int getItemCount() {
        // Read fresh from the delegate on each call.
        return datasourceDelegate.getCount() ;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position and says nothing about which video is shown.
        return position;
    }

}
