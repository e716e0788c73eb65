/*
 * Shows one channel in a list cell: its title, its cover image and an optional lock icon. A click
 * reports the bound position and channel to the callback. Adapters set the callback and then call
 * display on every bind.
 */
package net.branovel.palm.palmtv.channel;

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
import net.branovel.palm.model.Channel;

public class PalmChannelViewHolder extends RecyclerView.ViewHolder{

    private View parent;
    private TextView title;
    private ImageView imageView;
    private DataSelectCallback<Channel> dataSelectCallback;
    private Context context;
    /**
     * Looked up by id and null when the cell layout has no lock image; display checks it before
     * use.
     */
    private ImageView lockImage;

    public PalmChannelViewHolder(@NonNull View parent) {
        super(parent);
        this.parent = parent;
        this.context = parent.getContext();
        this.title = parent.findViewById(R.id.title);
        this.imageView = parent.findViewById(R.id.imageView);
        this.lockImage = parent.findViewById(R.id.lockImage);
    }

    public void display(Channel channel, final int position){
        title.setText(channel.getTitle());
        // No image load is started when the URL is null or empty; the earlier load and its image
        // are cleared instead.
        if(!TextUtils.isEmpty(channel.getImageUrl())){
            // Glide is bound to the application context, so the screen's lifecycle does not cancel
            // the load. Only a later load or clear on the same view replaces it.
            Glide.with(context.getApplicationContext()).load(channel.getImageUrl()).into(imageView);
        } else {
            Glide.with(context.getApplicationContext()).clear(imageView);
        }
        // Clips the image to the outline of the view.
        imageView.setClipToOutline(true);
        if(lockImage != null){
            // INVISIBLE keeps the icon's space in the layout even when the channel has no
            // password.
            lockImage.setVisibility(channel.isHasPassword()? View.VISIBLE : View.INVISIBLE);
        }

        // Each bind replaces the old listener with a new one. It captures the position passed in,
        // which is the position at bind time.
        parent.setOnClickListener(view -> {
            if (dataSelectCallback != null) {
                dataSelectCallback.onItemSelect(position, channel);
            }
        });
    }

    public void setDataSelectCallback(DataSelectCallback<Channel> dataSelectCallback) {
        this.dataSelectCallback = dataSelectCallback;
    }
}
