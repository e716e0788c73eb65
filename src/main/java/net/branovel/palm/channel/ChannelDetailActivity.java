/*
 * Shows one channel's videos under a collapsing header with the bottom player below. It reads a
 * Channel and a block flag from the intent, puts the channel image (or its thumbnail) in the
 * header, sets the title and hosts a ChannelDetailFragment. Three listeners connect the screen to
 * that fragment. The app bar offset turns the fragment's swipe refresh on or off, and reaching the
 * bottom of the scroll view asks for the next page. The floating button scrolls back to the top
 * and expands the app bar. Home, back and a missing intent all leave through exit.
 */
package net.branovel.palm.channel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.container.BottomPlayerActivity;
import net.branovel.palm.model.Channel;

public class ChannelDetailActivity extends BottomPlayerActivity {
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout toolbarLayout;
    private NestedScrollView scrollView;
    private ImageView albumCover;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_detail);

        setProgressBar();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Intent intent = getIntent();
        // The progress bar and toolbar are set before this check, so they exist even when the
        // screen closes at once.
        if(intent == null) {
            exit();
            return;
        }

        initDefaultViews();

        appBarLayout = findViewById(R.id.appbar);
        toolbarLayout = findViewById(R.id.toolbarLayout);
        scrollView = findViewById(R.id.scrollView);
        albumCover = findViewById(R.id.cover);

        Channel item = intent.getParcelableExtra("item");
        // A missing channel finishes without the closeFromRight step that exit adds.
        if(item == null) {
            finish();
            return;
        }

        boolean block = intent.getBooleanExtra("block", false);

        String imageUrl;
        // The full image is preferred and the thumbnail is the fallback. If both are empty,
        // nothing is loaded into the cover.
        if(!TextUtils.isEmpty(item.getImageUrl())) {
            imageUrl = item.getImageUrl();
        } else {
            imageUrl = item.getThumbnailUrl();
        }

        if(!TextUtils.isEmpty(imageUrl)) {
            Glide.with(getApplicationContext()).load(imageUrl).into(albumCover);
        }

        int textColor;
        // The expanded title is black only when the URL equals the default_image string resource.
        // Over any other image it is transparent, so the title shows only once the bar collapses.
        if(getString(R.string.default_image).equals(imageUrl)) {
            textColor = android.R.color.black;
        } else {
            textColor = android.R.color.transparent;
        }
        toolbarLayout.setExpandedTitleColor(ContextCompat.getColor(this, textColor));

        toolbarLayout.setTitle(item.getTitle());

        ChannelDetailFragment channelDetailFragment = ChannelDetailFragment.newInstance(block, item.getChannelId());
        replaceFragment(channelDetailFragment);

        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            int maxOffset = 2;
            // Swipe refresh stays on only while the visible header is at least twice its minimum
            // height. For example, with height 600 and minimum 150 the threshold is 300. At offset
            // 0, 600 keeps refresh on. At offset -350, 250 turns it off.
            if((toolbarLayout.getHeight() + verticalOffset) < (ViewCompat.getMinimumHeight(toolbarLayout) * maxOffset)) {
                channelDetailFragment.setSwipeRefreshEnabled(false);
            } else {
                channelDetailFragment.setSwipeRefreshEnabled(true);
            }
        });

        scrollView.getViewTreeObserver()
            .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // diff is the distance from the visible bottom to the bottom of the last child,
                // and it is 0 only when scrolled exactly to the end. For example, bottom 2000,
                // height 800 and scrollY 1200 give 0. This fires on every scroll change at the
                // end, so repeat calls rely on the fragment's isLast, loadedPages and isLoading
                // checks.
                View view = scrollView.getChildAt(
                        scrollView.getChildCount() - 1
                );
                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

                if(diff == 0) {
                    channelDetailFragment.loadNextPage();
                }
            }
        });

        // Every touch is consumed. On release, the outer scroll view returns to 0,0 and the header
        // expands again.
        findViewById(R.id.floating).setOnTouchListener((view, motionEvent) -> {
            switch(motionEvent.getAction()) {
                case MotionEvent.ACTION_UP:
                    scrollView.scrollTo(0, 0);
                    appBarLayout.setExpanded(true);
                    break;
                default:
                    break;
            }

            return true;
        });

        displaySoundInfoAfterPlaying(getApp().getSound());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                exit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Shared by home, back and the missing-intent case. It finishes first, then runs
     * closeFromRight.
     */
    private void exit() {
        finish();
        closeFromRight();
    }

    @Override
    public void onBackPressed() {
        DLog.i("back", "back");
        exit();
    }

    @Override
    public boolean needToPreventToCapture() {
        return true;
    }
}
