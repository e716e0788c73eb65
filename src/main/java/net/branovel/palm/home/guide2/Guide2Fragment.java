/*
 * Shows one guide entry as a tappable card. onCreateView reads the GuideDTO parcelled under "key"
 * and inflates word_item, then onViewCreated fills the title, subtitle and cover image from that
 * item and wires the tap. onCreateView has to run before onViewCreated so that item is set when
 * the views are filled. A tap reaches the parent fragment only when onAttach found that it
 * implements DataSelectCallback; otherwise the tap does nothing.
 */
package net.branovel.palm.home.guide2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import net.branovel.palm.R;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.model.GuideDTO;

public class Guide2Fragment extends BaseFragment {
    /**
     * Guide read from the "key" argument; it stays null when the fragment has no arguments.
     */
    private GuideDTO item;
    private DataSelectCallback<GuideDTO> delegate;

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(Context context) {
        super.onAttach(context);
        // The delegate is the hosting fragment when it takes guide taps, as HomeFragment does.
        if (getParentFragment() instanceof DataSelectCallback) {
            delegate = (DataSelectCallback<GuideDTO>) getParentFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            item = getArguments().getParcelable("key");
        }

        return inflater.inflate(R.layout.word_item, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnClickListener(v -> {
            if (delegate != null) {
                // The position is always 0 because the fragment holds a single item.
                delegate.onItemSelect(0, item);
            }
        });

        TextView title = view.findViewById(R.id.title);
        TextView subtitle = view.findViewById(R.id.subtitle);
        ImageView imageView = view.findViewById(R.id.item_cover);


        // A blank title or subtitle leaves the layout's own text in place; a non-blank one is
        // trimmed, so " Intro " shows as "Intro".
        if (!TextUtils.isEmpty(item.getTitle())) {
            title.setText(item.getTitle().trim());
        }

        if (!TextUtils.isEmpty(item.getSubtitle())) {
            subtitle.setText(item.getSubtitle().trim());
        }

        // Glide is given the application context, so the image request is bound to the
        // application's lifecycle rather than to this fragment's.
        Glide.with(context.getApplicationContext())
                .load(item.getImageUrl())
                .into(imageView);
    }
}
