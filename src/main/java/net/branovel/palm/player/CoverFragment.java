/*
 * Shows a circle-cropped cover image, first from the URL passed in the arguments and then from the
 * jacket image of each SoundType the player emits. The player subscription is added to the base
 * fragment's disposable container, and each emission goes through updateImage, which ignores
 * updates while the fragment is not added.
 */
package net.branovel.palm.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.model.types.SoundType;

public class CoverFragment extends BaseFragment {

    private ImageView coverImage;

    public static CoverFragment newInstance(String imageUrl) {
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        final CoverFragment fragment = new CoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.cover_image, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.coverImage = view.findViewById(R.id.item_cover);
        if( getArguments() != null ) {
            final String url = getArguments().getString("url");
            updateImage(url);
        }
        // The player stream is subscribed on the io scheduler and observed on the main thread, so
        // image updates touch the view only on the UI thread.
        getDisposable().add(player.getObserable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()) //->thread io. default
                .subscribe(this::displaySoundInfoAfterPlaying));

    }

    public void updateImage(final String url) {
        // Emissions can arrive when the fragment is not added; then nothing is loaded and only a
        // log line is written.
        if( !isAdded() ) {
            DLog.i(getClass().getCanonicalName(), "Not Added");
            return;
        }
        // Uses the application context, so the request is not tied to this fragment's lifecycle;
        // the circle-crop transform is applied before the image is shown.
        Glide.with(this.coverImage.getContext().getApplicationContext())
                .load(url)
                .apply(RequestOptions.circleCropTransform())
                .into(this.coverImage);
    }

    public void displaySoundInfoAfterPlaying(SoundType soundType) {
        // Every sound the player emits replaces the cover with that sound's jacket image.
        updateImage(soundType.getJacketImgUrl());
    }
}
