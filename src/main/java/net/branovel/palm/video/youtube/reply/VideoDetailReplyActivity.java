/*
 * Plays a video's YouTube clip above its details and a paged list of its replies, with a box for
 * writing a new reply. onCreate reads the Video from the launching intent and wires the list,
 * whose adapter reads items and count back from this activity, while onStart adds the player
 * fragment and requests the current page. Paging rests on shared state: page is the page to fetch,
 * loadedPages holds pages already merged into items, and last stops further requests once the
 * server marks a page as final. A player that was playing when this screen opened is paused here
 * and resumed when the screen exits.
 */
package net.branovel.palm.video.youtube.reply;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.LeftTopRightSpaceItemDecoration;
import net.branovel.palm.common.container.BaseActivity;
import net.branovel.palm.common.scroll.InfiniteScrollListener;
import net.branovel.palm.databinding.ActivityVideoReplyBinding;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.model.Page;
import net.branovel.palm.model.Reply;
import net.branovel.palm.model.Video;
import net.branovel.palm.model.dto.ResponseDTO;
import net.branovel.palm.video.youtube.CustomYouTubePlayerFragment;
import net.branovel.palm.video.youtube.FullscreenCallback;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class VideoDetailReplyActivity extends BaseActivity implements FullscreenCallback, DatasourceDelegate<Reply>, SwipeRefreshLayout.OnRefreshListener {

    private RelativeLayout editContainer;
    private LinearLayout infoContainer;
    private ConstraintLayout container;
    private CustomYouTubePlayerFragment playerFrag;
    private Video video;
    /**
     * True when this screen paused the shared player, now or before a recreation, so exit knows to
     * start it again.
     */
    private boolean wasPlayed = false;
    private RelativeLayout root;
    private Toolbar toolbar;
    private EditText reply;
    private RecyclerView listView;
    private LinearLayoutManager linearLayoutManager;
    private ReplyRecylerAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Text of the last reply the server accepted; sending the same text again is refused.
     */
    private String previousMessage = "";
    /**
     * Replies in display order, appended page by page; the adapter reads them through getCount and
     * getItem.
     */
    private final List<Reply> items = new ArrayList<>();
    /**
     * Page numbers whose replies are already in items; loadData skips these, so a repeated
     * end-of-scroll event or another onStart does not add a page twice.
     */
    private final Set<Integer> loadedPages = new HashSet<>();
    /**
     * Zero-based page to request; for example, once pages 0 and 1 have arrived and the list
     * reaches its end again, it becomes 2.
     */
    private int page = 0;

    /**
     * Taken from the server's last flag on each page received; once true, reaching the end of the
     * list requests nothing more.
     */
    private boolean last = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_reply);

        final ActivityVideoReplyBinding binding = ActivityVideoReplyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        root = binding.getRoot();

        this.container = binding.container;
        this.infoContainer = binding.infoContainer;
        this.editContainer = binding.editContainer;

        final TextView title = binding.title;
        final TextView subtitle = binding.subtitle;
        final TextView date = binding.date;
        reply = binding.reply;
        toolbar = binding.toolbar;

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The flag survives recreation through onSaveInstanceState; a player still playing at this
        // point is paused, and the flag records that exit should restart it.
        wasPlayed = savedInstanceState != null && savedInstanceState.getBoolean("wasPlayed");
        if (player.isPlaying()) {
            player.pause();
            wasPlayed = true;
        }

        Intent intent = getIntent();

        // Without an intent the method returns before the list is bound or the send button is
        // wired.
        if (intent == null) {
            return;
        }

        video = intent.getParcelableExtra("item");

        if (null != video) {
            setTitle(video.getTitle());
            title.setText(video.getTitle());

            subtitle.setText(video.getDescription());

            // Dashes and slashes are removed so a day written as yyyy-MM-dd or yyyy/MM/dd becomes
            // yyyyMMdd before parsing; it is then shown with dots as yyyy.MM.dd.
            if (!TextUtils.isEmpty(video.getVideoDay())) {
                String day = video.getVideoDay().replaceAll("-", "").replaceAll("/", "").trim();
                final DateTime parsed = DateTimeFormat.forPattern("yyyyMMdd").parseDateTime(day);
                date.setText(DateTimeFormat.forPattern("yyyy.MM.dd").print(parsed));
            }
        }

        // The list is bound even when no video came with the intent; loadData then returns at
        // once, so the list stays empty.
        bindReply(binding);

        // Without a video the send button gets no listener.
        if (video == null) return;
        findViewById(R.id.sendButton)
                .setOnClickListener(view -> {
                    // The text is read when the button is tapped, and empty text shows an alert
                    // instead of sending a request.
                    String contents = reply.getText().toString();
                    if (TextUtils.isEmpty(contents)) {
                        alert(getString(R.string.Message_is_empty));
                    } else {
                        sendReaction(video.getVideoId(), contents);
                    }
                });
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public boolean isLast() {
        return last;
    }


    // RECYLERVIEW
    private void bindReply(ActivityVideoReplyBinding binding) {
        listView = binding.listview;

        swipeRefreshLayout = binding.swipeRefresh;
        swipeRefreshLayout.setOnRefreshListener(this);

        linearLayoutManager = new LinearLayoutManager(this);
        // The adapter gets this activity as its DatasourceDelegate, so items here is exactly the
        // list it shows.
        adapter = new ReplyRecylerAdapter(this);

        listView.setLayoutManager(linearLayoutManager);
        listView.addItemDecoration(new LeftTopRightSpaceItemDecoration(0, getApp().dpToPixel(20)));
        listView.setAdapter(adapter);
        listView.addOnScrollListener(createInfiniteScrollListener());
    }

    @NonNull
    private InfiniteScrollListener createInfiniteScrollListener() {
        return new InfiniteScrollListener(30, linearLayoutManager) {
            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition) {
                if (!isLast()) {
                    // The page moves forward only past a page that has arrived, so it does not
                    // change while a request is pending, and a page that failed is asked again.
                    if (loadedPages.contains(getPage())) setPage(getPage() + 1);
                    loadData();
                    DLog.i("SoundMoreFragment", "more: " + getPage());
                    refreshView(listView, adapter, firstVisibleItemPosition);
                }
            }
        };
    }

    /**
     * The list is emptied and redrawn before page 0 is requested, so stale rows vanish at once;
     * the spinner stops right away rather than when the new page arrives.
     */
    @Override
    public void onRefresh() {
        items.clear();
        adapter.notifyDataSetChanged();
        loadedPages.clear();
        setPage(0);
        loadData();
        swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Requests the current page for this video and appends its replies to items. Nothing is sent
     * without a video or for a page already in loadedPages.
     */
    public void loadData() {
        if (video == null) return;
        if (loadedPages.contains(getPage())) {
            DLog.i(getClass().getCanonicalName(), "prevent reload:" + getPage());
            return;
        }
        DLog.i(getClass().getCanonicalName(), "load page: " + getPage());

        // The request runs on an io thread and its callbacks on the main thread, so the observer
        // can touch items and the adapter directly.
        final Observable<ResponseDTO<Page<Reply>>> observable = getNetService().getRepliesOfVideo(getToken(), getUUID(), getString(R.string.languageKey), video.getVideoId(), getPage())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        final DisposableObserver<ResponseDTO<Page<Reply>>> observer = new DisposableObserver<ResponseDTO<Page<Reply>>>() {
            @Override
            public void onNext(ResponseDTO<Page<Reply>> dto) {
                Page<Reply> page = dto.getResultObject();
                // A page asked for before a refresh reset the list is dropped.
                if (page.number != getPage()) return;
                List<Reply> rawItems = page.content;
                setLast(page.last);
                // Only a page that arrived is marked loaded; the adapter is notified in
                // onComplete, after the replies are merged.
                loadedPages.add(getPage());
                items.addAll(rawItems);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the page is not marked loaded and the list is not redrawn; the error
                // goes to unauthorized.
                unauthorized(e);
            }

            @Override
            public void onComplete() {
                adapter.notifyDataSetChanged();
            }
        };
        observable.subscribeWith(observer);

        requestNetwork(observer);
    }

    // PLAYER
    @Override
    protected void onStart() {
        super.onStart();
        // The screen stays on from onStart until onStop clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looking the fragment up by tag reuses the one the fragment manager restores after a
        // recreation instead of adding a second player; a new one is made only when the video has
        // a YouTube URL.
        playerFrag = (CustomYouTubePlayerFragment) fragmentManager.findFragmentByTag("player_fragment");
        if (null == playerFrag && null != video && !TextUtils.isEmpty(video.getYoutubeUrl())) {
            Integer playerStyle = R.style.AppTheme_ReplyYouTubePlayer;
            playerFrag = CustomYouTubePlayerFragment.newInstance(video.getYoutubeUrl(), getString(R.string.video_key), playerStyle, true);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.youtube_fragment, playerFrag, "player_fragment");
            // commitAllowingStateLoss lets the transaction run even after the state has been
            // saved, at the cost of it being lost on a restore.
            ft.commitAllowingStateLoss();
        }
        // Called on every start; once the current page has arrived, loadedPages turns this into a
        // no-op until the page changes.
        loadData();
    }


    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fullscreen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Home leaves through exit, so the paused player resumes just as it does on destroy.
        if (itemId == android.R.id.home) {
            exit();
            return true;
        }
        // Only an existing player is toggled, but the tap is consumed either way.
        if (itemId == R.id.full) {
            if (null != playerFrag) {
                playerFrag.toggleFullscreen();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so a recreated screen still resumes the player it paused.
        outState.putBoolean("wasPlayed", wasPlayed);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A configuration change destroys the activity without calling exit, so the player is not
        // resumed while the screen is only being recreated.
        if (!isChangingConfigurations()) exit();
    }

    public void exit() {
        // Restarts the player only if this screen paused it and it is not already playing, then
        // finishes the activity.
        if (wasPlayed) {
            if (null != player && !player.isPlaying()) {
                player.play();
            }
        }
        finish();
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        // Fullscreen hides the toolbar, the container, the info, edit and list areas, and turns
        // off fitsSystemWindows so the root can draw under the system bars; leaving fullscreen
        // reverses each step.
        root.setFitsSystemWindows(!isFullscreen);
        toolbar.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        container.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        infoContainer.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        editContainer.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        swipeRefreshLayout.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
    }


    private void sendReaction(int videoId, String contents) {
        // previousMessage changes only in onNext, after the server answers, so a failed send can
        // be retried with the same text.
        if (contents.equals(previousMessage)) {
            alert(getString(R.string.you_cant_send_same_message));
            return;
        }

        final Observable<ResponseDTO<Boolean>> observable = getNetService().writeReplyOfVideo(getToken(), getUUID(), getString(R.string.languageKey), videoId, contents)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        final DisposableObserver<ResponseDTO<Boolean>> observer = new DisposableObserver<ResponseDTO<Boolean>>() {
            @Override
            public void onNext(ResponseDTO<Boolean> dto) {
                previousMessage = contents;
            }

            @Override
            public void onError(Throwable e) {
                unauthorized(e);
            }

            @Override
            public void onComplete() {
                // The confirmation and the cleared input come only on completion; an error goes to
                // unauthorized and leaves the typed text in place.
                alert(getString(R.string.send_your_reply));
                reply.setText("");
            }
        };
        observable.subscribeWith(observer);

        requestNetwork(observer);
    }

    @Override
    public boolean needToPreventToCapture() {
        return true;
    }

    /**
     * getCount and getItem back the adapter; positions index items directly, so they must stay
     * below getCount.
     */
    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public Reply getItem(int position) {
        return items.get(position);
    }
}
