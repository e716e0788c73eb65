/*
 * Holds the views of one word_item row and refills them from a GuideDTO on each bind. The
 * constructor caches the title, subtitle and cover views from the binding once. display then sets
 * both texts, replaces the row's click listener so it reports the newly bound item, and starts a
 * Glide load of the cover.
 */
package net.branovel.palm.home.guide2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import net.branovel.palm.databinding.WordItemBinding;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.model.GuideDTO;

public class GuideViewHolder extends RecyclerView.ViewHolder {

    private final View parent;
    private final Context context;
    private final TextView title, subtitle;
    private final ImageView imageView;

    public GuideViewHolder(WordItemBinding binding) {
        super(binding.getRoot());
        this.parent = binding.getRoot();
        this.context = binding.getRoot().getContext();
        this.title = binding.title;
        this.subtitle = binding.subtitle;
        this.imageView = binding.itemCover;
    }

    public void display(GuideDTO item, DataSelectCallback<GuideDTO> dataSelectCallback) {
        // Unlike Guide2Fragment, the texts are set untrimmed, and a null value goes straight to
        // setText.
        title.setText(item.getTitle());
        subtitle.setText(item.getSubtitle());

        // The listener is replaced on every bind so a recycled row never reports its previous
        // item; the position sent is always 0.
        parent.setOnClickListener(v -> {
            if (dataSelectCallback != null) {
                dataSelectCallback.onItemSelect(0, item);
            }
        });

        Glide.with(context.getApplicationContext())
                .load(item.getImageUrl())
                .into(imageView);
    }
}
