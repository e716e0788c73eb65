/*
 * Shows one notice image as a page and reports a tap on it to a callback. The GuideDTO is passed
 * through the arguments bundle as a Parcelable, read back in onCreateView, and its image URL is
 * loaded with Glide in onViewCreated. The callback is set directly by the pager adapter and is not
 * stored in the arguments, so a fragment that the system re-creates has none, and taps are
 * ignored.
 */
package net.branovel.palm.palmtv.notice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import net.branovel.palm.R;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.model.GuideDTO;

public class NoticeImageFragment extends BaseFragment {

    private ImageView image;
    private GuideDTO item;
    private DataSelectCallback<GuideDTO> callback;

    public static NoticeImageFragment newInstance(GuideDTO item) {

        final Bundle args = new Bundle();
        args.putParcelable("key", item);
        final NoticeImageFragment fragment = new NoticeImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(DataSelectCallback<GuideDTO> callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getArguments() != null) {
            this.item = getArguments().getParcelable("key");
        }

        // Use this Fragment's layout
        return inflater.inflate(R.layout.notice_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.image = view.findViewById(R.id.item_cover);
        // The fragment does not know its position in the pager, so the position passed to the
        // callback is always 0.
        this.image.setOnClickListener(v -> {
            if( this.callback != null ) {
                this.callback.onItemSelect(0,this.item);
            }
        });
        // Loading through the application context ties the Glide request to the application's
        // lifecycle rather than to this fragment's.
        Glide.with(context.getApplicationContext()).load(item.getImageUrl()).into(this.image);
    }
}
