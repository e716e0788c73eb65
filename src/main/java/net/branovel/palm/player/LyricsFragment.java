/*
 * Shows the lyrics text, first from the string passed in the arguments and then from each
 * SoundType the player emits, so the text follows the sound being played. The player subscription
 * is added to the base fragment's disposable container, and updates are ignored while the fragment
 * is not added.
 */
package net.branovel.palm.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.branovel.palm.R;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.model.types.SoundType;

public class LyricsFragment extends BaseFragment  {

    private TextView lyrics;

    public static LyricsFragment newInstance(String lyrics) {
        final Bundle args = new Bundle();
        args.putString("lyrics", lyrics);
        final LyricsFragment fragment = new LyricsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.lyrics, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned before the arguments are applied and before the subscription below,
        // since both write to this view.
        this.lyrics = view.findViewById(R.id.lyrics_container);

        if( getArguments() != null ) {
            final String lyricsText = getArguments().getString("lyrics");
            lyrics.setText(lyricsText);
        }

        // Subscribed on the io scheduler and observed on the main thread, so setText runs on the
        // UI thread.
        getDisposable().add(player.getObserable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()) //->thread io. default
                .subscribe(this::displaySoundInfoAfterPlaying));
    }


    private void update(final String lyricText) {
        // Emissions can arrive when the fragment is not added; they are then dropped without
        // touching the view.
        if( !isAdded() ) {
            return;
        }
        lyrics.setText(lyricText);
    }

    public void displaySoundInfoAfterPlaying(SoundType soundType) {
        // Each emitted sound replaces the whole text with that sound's lyrics.
        update( soundType.getLyrics() );
    }
}
