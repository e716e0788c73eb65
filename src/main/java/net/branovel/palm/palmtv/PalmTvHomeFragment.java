/*
 * Builds the TV home screen: a notice pager with tab indicators and four horizontal lists
 * (choices, word-life movies, channels and latest movies). Every delegate reads from the single
 * dto field. Each onResume fetches a new home DTO on an io thread and delivers it on the main
 * thread; the fragment stores it, and attachData refreshes the title, the notices and all four
 * lists. The DTO is saved in the instance state and restored when the view is created, so the
 * lists can show data before the next fetch. Video taps go to the host's VideoSelector with an
 * analytics event, while channel and notice taps open detail activities.
 */
package net.branovel.palm.palmtv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import net.branovel.palm.R;
import net.branovel.palm.channel.ChannelDetailActivity;
import net.branovel.palm.common.LeftSpaceItemDecoration;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.databinding.FragmentPalmtvHomeBinding;
import net.branovel.palm.home.WordDetailActivity;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.main.VideoSelector;
import net.branovel.palm.model.Channel;
import net.branovel.palm.model.GuideDTO;
import net.branovel.palm.model.PalmTvHomeDTO;
import net.branovel.palm.model.Video;
import net.branovel.palm.model.dto.ResponseDTO;
import net.branovel.palm.palmtv.channel.ChannelMoreActivity;
import net.branovel.palm.palmtv.channel.PalmChannelRecylerAdapter;
import net.branovel.palm.palmtv.choice.ChoiceMoreActivity;
import net.branovel.palm.palmtv.choice.PalmChoiceVideoRecylerAdapter;
import net.branovel.palm.palmtv.latest.PalmTvLatestMoreActivity;
import net.branovel.palm.palmtv.notice.NoticePagerAdapter;
import net.branovel.palm.palmtv.word.PalmTvWordMoreActivity;
import net.branovel.palm.palmtv.word.PalmWordLifeVideoRecylerAdapter;

public class PalmTvHomeFragment extends BaseFragment implements DataSelectCallback<GuideDTO> {
    private FragmentPalmtvHomeBinding binding;
    private NoticePagerAdapter noticePagerAdapter;
    private PalmChoiceVideoRecylerAdapter choiceAdapter;
    private PalmWordLifeVideoRecylerAdapter wordLifeAdapter;
    private PalmChannelRecylerAdapter channelAdapter;
    private PalmChoiceVideoRecylerAdapter latestAdapter;
    /**
     * Null until a fetch or a restore fills it; until then every delegate reports zero items.
     */
    private PalmTvHomeDTO dto;
    /**
     * Set only when the host activity implements VideoSelector; otherwise video taps do nothing,
     * not even logging.
     */
    private VideoSelector videoSelector;
    private TextView titleView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VideoSelector) {
            videoSelector = (VideoSelector)context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentPalmtvHomeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is only valid between onCreateView and onDestroyView, so it is dropped here
        // and the fragment holds no views after they are destroyed.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = binding.title;
        ViewPager2 noticeViewPager = binding.noticeViewPager;
        TabLayout noticeTabs = binding.noticeTabs;

        noticePagerAdapter = new NoticePagerAdapter(getChildFragmentManager(), getLifecycle());
        noticePagerAdapter.setDelegate(this);
        noticeViewPager.setAdapter(noticePagerAdapter);
        // Turns off the pager's own state saving, so after recreation its pages are built from the
        // adapter instead of being restored from the bundle.
        noticeViewPager.setSaveEnabled(false);

        // The empty configure callback leaves every tab without text, so the tabs act only as page
        // indicators that the mediator keeps in sync with the pager.
        new TabLayoutMediator(noticeTabs, noticeViewPager,
            (tab, position) -> {
            }
        ).attach();

        binding.choiceMore.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), ChoiceMoreActivity.class));
            openFromRight();
        });

        binding.wordLifeMovieMore.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), PalmTvWordMoreActivity.class));
            openFromRight();
        });

        binding.channelMore.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), ChannelMoreActivity.class));
            openFromRight();
        });

        binding.latestMovieMore.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), PalmTvLatestMoreActivity.class));
            openFromRight();
        });

        // 팜스초이스
        RecyclerView choiceGridview = binding.choiceGridview;
        // getCount guards against a null dto or list, but getItem does not; it relies on
        // RecyclerView asking only for positions below getCount.
        choiceAdapter = new PalmChoiceVideoRecylerAdapter(new DatasourceDelegate<Video>() {
            @Override
            public int getCount() {
                if (dto != null && dto.getPalmsChoices() != null)
                    return dto.getPalmsChoices().size();
                else
                    return 0;
            }

            @Override
            public Video getItem(int position) {
                return dto.getPalmsChoices().get(position);
            }
        }, (position, item) -> onVideoSelect(item));
        // One span laid out horizontally gives a single row that scrolls sideways, and 18 dp is
        // converted to pixels for the left spacing.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false);
        choiceGridview.setLayoutManager(gridLayoutManager);
        choiceGridview.addItemDecoration(new LeftSpaceItemDecoration(getApp().dpToPixel(18)));
        choiceGridview.setAdapter(choiceAdapter);

        // 말씀삶 동영상
        RecyclerView wordlifeGridview = binding.wordlifeGridview;
        // Same pattern as the choices list, reading the word-life movies from the dto.
        wordLifeAdapter = new PalmWordLifeVideoRecylerAdapter(new DatasourceDelegate<Video>() {
            @Override
            public int getCount() {
                if (dto != null && dto.getWordMovies() != null)
                    return dto.getWordMovies().size();
                else
                    return 0;
            }

            @Override
            public Video getItem(int position) {
                return dto.getWordMovies().get(position);
            }
        }, (position, item) -> onVideoSelect(item));
        GridLayoutManager wordLifeGridLayoutManager = new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false);
        wordlifeGridview.setLayoutManager(wordLifeGridLayoutManager);
        wordlifeGridview.addItemDecoration(new LeftSpaceItemDecoration(getApp().dpToPixel(18)));
        wordlifeGridview.setAdapter(wordLifeAdapter);

        // 팜스채널
        RecyclerView channelGridview = binding.channelGridview;
        // Channels use the same delegate pattern, but a tap opens the channel detail screen
        // instead of playing a video.
        channelAdapter = new PalmChannelRecylerAdapter(new DatasourceDelegate<Channel>() {
            @Override
            public int getCount() {
                if (dto != null && dto.getChannels() != null)
                    return dto.getChannels().size();
                else
                    return 0;
            }

            @Override
            public Channel getItem(int position) {
                return dto.getChannels().get(position);
            }
        }, (position, item) -> onChannelSelect(item));
        GridLayoutManager channelGridLayoutManager = new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false);
        channelGridview.setLayoutManager(channelGridLayoutManager);
        channelGridview.addItemDecoration(new LeftSpaceItemDecoration(getApp().dpToPixel(18)));
        channelGridview.setAdapter(channelAdapter);

        // 최신영상
        RecyclerView latestGridview = binding.latestGridview;
        // The latest movies reuse the choices adapter type, with a delegate over the dto's latest
        // list.
        latestAdapter = new PalmChoiceVideoRecylerAdapter(new DatasourceDelegate<Video>() {
            @Override
            public int getCount() {
                if (dto != null && dto.getLatestMovies() != null)
                    return dto.getLatestMovies().size();
                else
                    return 0;
            }

            @Override
            public Video getItem(int position) {
                return dto.getLatestMovies().get(position);
            }
        }, (position, item) -> onVideoSelect(item));
        GridLayoutManager latestGridLayoutManager = new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false);
        latestGridview.setLayoutManager(latestGridLayoutManager);
        latestGridview.addItemDecoration(new LeftSpaceItemDecoration(getApp().dpToPixel(18)));
        latestGridview.setAdapter(latestAdapter);


        // 데이터 상태 복원
        if (savedInstanceState != null) {
            // A restored DTO is attached at once, so the lists show saved data until onResume
            // loads new data.
            if (savedInstanceState.containsKey("palmTvHome")) {
                dto = savedInstanceState.getParcelable("palmTvHome");
                if (dto != null) attachData();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (dto != null) {
            // Saved only when there is data, which matches the containsKey check in onViewCreated.
            outState.putParcelable("palmTvHome", dto);
        }
    }

    private void loadData() {

        // The request runs on an io thread and its result is delivered on the main thread, because
        // onNext touches views.
        Observable<ResponseDTO<PalmTvHomeDTO>> observable = getNetService().palmTvHome(getToken(), getUUID(), languageKey).
            observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io());

        DisposableObserver<ResponseDTO<PalmTvHomeDTO>> observer = new DisposableObserver<ResponseDTO<PalmTvHomeDTO>>() {
            @Override
            public void onNext(ResponseDTO<PalmTvHomeDTO> dto) {
                // Replaces the shared dto that all four delegates read, so every list must be
                // refreshed.
                PalmTvHomeFragment.this.dto = dto.getResultObject();
                attachData();
            }

            @Override
            public void onError(Throwable e) {
                unauthorized(e);
            }

            @Override
            public void onComplete() {
            }
        };
        observable.subscribeWith(observer);
        requestNetwork(observer);
    }

    private void attachData() {
        // A null top string keeps the title's current text. A full notifyDataSetChanged is needed
        // for each list because the whole DTO was swapped, not single items.
        if (dto.getTopString() != null) titleView.setText(dto.getTopString());
        noticePagerAdapter.setArrayList(dto.getGuides());
        choiceAdapter.notifyDataSetChanged();
        wordLifeAdapter.notifyDataSetChanged();
        channelAdapter.notifyDataSetChanged();
        latestAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is loaded again on every resume, including when the user returns from a detail or
        // more screen.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemSelect(int position, GuideDTO item) {
        Intent intent = new Intent(getActivity(), WordDetailActivity.class);
        intent.putExtra("TITLE", item.getTitle());
        // Locale.US keeps %d in ASCII digits on any device locale; with site address S, language
        // key "en", detail path "/d" and id 12, the result is "S/palm/api/en/d?id=12".
        intent.putExtra("META_DATA", String.format(Locale.US, "%s/palm/api/%s%s?id=%d",
            getString(R.string.palmSiteAddress),
            languageKey,
            getString(R.string.guide_detail),
            item.getId())
        );
        startActivity(intent);
        openFromRight();
    }

    private void onVideoSelect(Video item) {
        if (videoSelector != null) {
            Bundle param = new Bundle();
            param.putString("userId", getUserId());
            // The video id gets a "videoId:" prefix, so the id "abc" is logged as "videoId:abc"
            // under the VIEW_ITEM event.
            param.putString(FirebaseAnalytics.Param.ITEM_ID, "videoId:" + item.getVideoId());
            param.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "video");
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, param);

            videoSelector.selectVideoType(item);
        }
    }

    private void onChannelSelect(Channel item) {
        Bundle bundle = new Bundle();
        // The channel travels as a Parcelable extra under the key "item".
        bundle.putParcelable("item", item);
        Intent intent = new Intent(getActivity(), ChannelDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        openFromRight();
    }
}
