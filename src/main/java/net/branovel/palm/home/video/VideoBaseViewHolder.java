/*
 * Shows one Video in a list row: display sets a row click that passes the bound position and video
 * to the callback from setDataSelectCallback, then loads the thumbnail into the cover image with
 * Glide. The callback is read at click time, so setting it after display still works; the
 * purchase-check argument is not used.
 */
package net.branovel.palm.home.video;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import net.branovel.palm.R;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.model.Video;
import net.branovel.palm.player.PurchaseCheckUtils;

public class VideoBaseViewHolder extends RecyclerView.ViewHolder {
    private View parent;
    private ImageView cover;

    private DataSelectCallback<Video> dataSelectCallback;

    public VideoBaseViewHolder(View itemView, PurchaseCheckUtils purchaseCheckUtils) {
        super(itemView);
        this.parent = itemView;
        // Null when the row layout has no item_cover view, in which case display skips all image
        // work.
        this.cover = itemView.findViewById(R.id.item_cover);
    }

    public void display(Video video, int position) {
        parent.setOnClickListener(v -> {

            if (dataSelectCallback != null) {
                dataSelectCallback.onItemSelect(position, video);

            }
        });
        // The click listener is set before this check, so a row without a cover image still
        // reports selections.
        if (cover == null) {
            return;
        }
        // With a null or empty thumbnail URL nothing is loaded, and the image a recycled row kept
        // from its previous video is cleared.
        if (!TextUtils.isEmpty(video.getThumbnailUrl())) {
            // Going through the application context ties the Glide request to the app rather than
            // to the hosting activity.
            Glide.with(cover.getContext().getApplicationContext())
                    .load(video.getThumbnailUrl())
                    .into(cover);
        } else {
            Glide.with(cover.getContext().getApplicationContext()).clear(cover);
        }


    }

    public void setDataSelectCallback(DataSelectCallback<Video> callback) {
        this.dataSelectCallback = callback;
    }

}
