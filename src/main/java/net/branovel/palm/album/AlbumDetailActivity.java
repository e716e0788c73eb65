/*
 * Shows one album under a collapsing header with the bottom player below it. It reads the album
 * and a block flag from the launching intent, loads the jacket image into the header and titles
 * the screen with the album name. It then hosts an AlbumDetailFragment built from the flag and the
 * album id. The floating button scrolls that fragment to the top and re-expands the app bar, and
 * the add menu item asks the fragment to queue its sounds. Home and back both finish with
 * closeFromRight.
 */
package net.branovel.palm.album;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.container.BottomPlayerActivity;
import net.branovel.palm.model.Album;

public class AlbumDetailActivity extends BottomPlayerActivity {
    private Album album;
    private AppBarLayout appBarLayout;
    private AlbumDetailFragment albumDetailFragment;
    private ImageView albumCover;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);

        Intent intent = getIntent();
        // Without an intent, onCreate stops after setting the layout, so the toolbar, the fragment
        // and the floating button's listener are never set up.
        if(intent == null) return;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initDefaultViews();

        appBarLayout = findViewById(R.id.appbar);
        albumCover = findViewById(R.id.cover);
        // The album is not null-checked and the next lines dereference it, so the launching intent
        // must carry an Album under "album".
        album = (Album) intent.getSerializableExtra("album");

        boolean block = intent.getBooleanExtra("block", false);

        if(!TextUtils.isEmpty(album.getJacketImgUrl())) {
            Glide.with(getApplicationContext()).load(album.getJacketImgUrl()).into(albumCover);
        }
        setTitle(album.getAlbumName());
        albumDetailFragment = AlbumDetailFragment.newInstance(block, album.getAlbumId());
        replaceFragment(albumDetailFragment);

        // Only ACTION_UP acts, but returning true for every event consumes the whole gesture, so
        // no click listener on this view is reached.
        findViewById(R.id.floating).setOnTouchListener((view, motionEvent) -> {
            switch(motionEvent.getAction()) {
                case MotionEvent.ACTION_UP:
                    if(albumDetailFragment != null) {
                        albumDetailFragment.scrollToTop();
                        appBarLayout.setExpanded(true);
                    }
            }
            return true;
        });

        // Shows the sound the app already holds, so the bottom player is filled as soon as the
        // screen opens.
        displaySoundInfoAfterPlaying(getApp().getSound());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Home returns true right after leaving, so the superclass never handles it. Add falls
            // through to the superclass call below.
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.add:
                addAlbumToPlaylist();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        DLog.i("back", "back");
        finish();
        closeFromRight();
    }

    private void addAlbumToPlaylist() {
        // Relies on onCreate having built the fragment, which only happens when an intent was
        // present.
        albumDetailFragment.addAlbumToPlaylist();
    }

    @Override
    public boolean needToPreventToCapture() {
        return true;
    }
}
