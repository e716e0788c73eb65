/*
 * Shows one video in a compact cell with its title, description and cover image. A click reports
 * the bound position and video to the callback the adapter sets before display.
 */
package net.branovel.palm.palmtv.choice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import net.branovel.palm.R;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.model.Video;

public class PalmChoiceViewHolder extends RecyclerView.ViewHolder{

    private View parent;
    private TextView title;
    private TextView subtitle;
    private ImageView imageView;
    private DataSelectCallback<Video> dataSelectCallback;
    private Context context;

    /**
     * Views are found by id in the inflated cell. Title, subtitle and imageView must exist in the
     * layout, because display uses them without checks.
     */
    public PalmChoiceViewHolder(@NonNull View parent) {
        super(parent);
        this.parent = parent;
        this.context = parent.getContext();
        this.title = parent.findViewById(R.id.title);
        this.subtitle = parent.findViewById(R.id.subtitle);
        this.imageView = parent.findViewById(R.id.imageView);
    }

    public void display(Video video, final int position){
        // Unlike in the detail holder, the texts are not trimmed here.
        title.setText(video.getTitle());
        // An empty description empties the subtitle.
        subtitle.setText(TextUtils.isEmpty(video.getDescription()) ? "" : video.getDescription());
        // No image load is started when the URL is null or empty; the earlier load and its image
        // are cleared instead.
        if(!TextUtils.isEmpty(video.getImageUrl())){
            // Bound to the application context, so the load follows the application lifecycle
            // rather than the screen's; a later load or clear on the same view replaces it.
            Glide.with(context.getApplicationContext()).load(video.getImageUrl()).into(imageView);
        } else {
            Glide.with(context.getApplicationContext()).clear(imageView);
        }
        // Clips the image to the outline of the view.
        imageView.setClipToOutline(true);
        // The listener is replaced on each bind and keeps the bind-time position. The callback
        // field is read at click time, so a callback set later still applies.
        parent.setOnClickListener(view -> {
            if (dataSelectCallback != null) {
                dataSelectCallback.onItemSelect(position, video);
            }
        });
    }

    public void setDataSelectCallback(DataSelectCallback<Video> dataSelectCallback) {
        this.dataSelectCallback = dataSelectCallback;
    }
}
