/*
 * Builds a music home screen from one PalmMusicHomeDTO held in the dto field. The screen has a
 * notice pager with tabs, several horizontal rows of sounds, a best pager, and a tabbed total
 * pager with three pages. Every row adapter reads dto through a delegate that looks up the current
 * field on each call, so swapping dto and calling attachData refreshes those sections without
 * rebuilding adapters. Views are wired in onViewCreated, data is fetched on every onResume, and
 * the result is stored in onNext and pushed to the views in onComplete. The dto is saved in
 * onSaveInstanceState and restored on view creation, so a recreated screen shows the last data
 * before the network answers.
 */
package net.branovel.palm.palmmusic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Locale;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.FindPositionUtils;
import net.branovel.palm.common.LeftSpaceItemDecoration;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.databinding.FragmentPalmmusicHomeBinding;
import net.branovel.palm.home.WordDetailActivity;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.main.SoundDatasourceDelegate;
import net.branovel.palm.model.GuideDTO;
import net.branovel.palm.model.PalmMusicHomeDTO;
import net.branovel.palm.model.Score;
import net.branovel.palm.model.Sound;
import net.branovel.palm.model.dto.ResponseDTO;
import net.branovel.palm.palmmusic.best.BestPagerAdapter;
import net.branovel.palm.palmmusic.best.MusicBestMoreActivity;
import net.branovel.palm.palmmusic.choice.MusicChoiceMoreActivity;
import net.branovel.palm.palmmusic.choice.PalmMusicChoiceRecylerAdapter;
import net.branovel.palm.palmmusic.dailyproverbs.MusicDailyproverbsMoreActivity;
import net.branovel.palm.palmmusic.total.MrTotalMoreActivity;
import net.branovel.palm.palmmusic.total.MusicTotalMoreActivity;
import net.branovel.palm.palmmusic.total.ScoreTotalMoreActivity;
import net.branovel.palm.palmmusic.total.TotalPagerAdapter;
import net.branovel.palm.palmmusic.wordlife.MusicWordlifeMoreActivity;
import net.branovel.palm.palmmusic.wordlife.PalmMusicWordLifeRecylerAdapter;
import net.branovel.palm.palmtv.notice.NoticePagerAdapter;
import net.branovel.palm.repository.entity.ScoreRealm;
import net.branovel.palm.score.ScoreDetailActivity;

/**
 * Implements DataSelectCallback<GuideDTO> so the notice pager can report a tapped guide back
 * through onItemSelect.
 */
public class PalmMusicHomeFragment extends BaseFragment implements DataSelectCallback<GuideDTO> {
    /**
     * Set in onCreateView and cleared in onDestroyView; all bind methods read views from it, so
     * they may only run while the view exists.
     */
    private FragmentPalmmusicHomeBinding binding;

    /**
     * Cached from binding.title so attachData can set the top text without going through the
     * binding.
     */
    private TextView titleView;
    private NoticePagerAdapter noticePagerAdapter;
    private PalmMusicChoiceRecylerAdapter choiceAdapter;
    private PalmMusicWordLifeRecylerAdapter wordLifeAdapter;
    private PalmMusicWordLifeRecylerAdapter dailyProverbsAdapter;
    private BestPagerAdapter bestPagerAdapter;
    private PalmMusicChoiceRecylerAdapter latestAdapter;
    private TotalPagerAdapter totalPagerAdapter;

    /**
     * Starts as an empty object so the delegates' counts work before any load; restore and the
     * network result replace the whole object instead of changing it.
     */
    private PalmMusicHomeDTO dto = new PalmMusicHomeDTO();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment manager adds the returned root
        // itself.
        binding = FragmentPalmmusicHomeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view hierarchy once the view is gone; any use of binding after this point
        // would throw a NullPointerException.
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every adapter is created before the restore below, because attachData calls methods on
        // all of them.
        bindNotice();
        bindChoice();
        bindWordLife();
        bindDailyProverbsAdapter();
        bindBest();
        bindLatestMore();
        bindTotal();

        // On recreation the saved DTO fills the screen at once; getParcelable may return null, so
        // attachData runs only for a real object.
        if (savedInstanceState != null && savedInstanceState.containsKey("palmMusicHome")) {
            dto = savedInstanceState.getParcelable("palmMusicHome");
            if (dto != null) {
                attachData();
            }
        }
    }

    private void bindNotice() {
        titleView = binding.title;
        ViewPager2 viewPager2 = binding.noticeViewPager;
        TabLayout tabLayout = binding.noticeTabs;
        // Pages are child fragments, tied to this fragment's child manager and lifecycle.
        noticePagerAdapter = new NoticePagerAdapter(getChildFragmentManager(), getLifecycle());
        // Taps on guide pages come back to onItemSelect on this fragment.
        noticePagerAdapter.setDelegate(this);
        viewPager2.setAdapter(noticePagerAdapter);
        // ViewPager2 keeps no state of its own, so after recreation the pages are built from the
        // adapter and the restored dto.
        viewPager2.setSaveEnabled(false);

        // The empty tab configurer leaves the tabs without text, so they only mark which page is
        // shown.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> {
        });
        tabLayoutMediator.attach();
    }

    private void bindChoice() {
        RecyclerView recyclerView = binding.choiceGridview;
        // The delegate looks up dto.getChoice() on each call, so a new dto shows up after
        // notifyDataSetChanged without a new adapter.
        choiceAdapter = new PalmMusicChoiceRecylerAdapter(
                getDisposable(),
                new SoundDatasourceDelegate<Sound>() {
                    @Override
                    public int getCount() {
                        // Count is 0 while dto or its list is null; getItem relies on the adapter
                        // asking only for positions below this count.
                        if (dto != null && dto.getChoice() != null) {
                            return dto.getChoice().size();
                        }
                        return 0;
                    }

                    @Override
                    public Sound getItem(int position) {
                        return dto.getChoice().get(position);
                    }

                    @Override
                    public int findPosition(String url) {
                        // Searches a copy of the current choice list for the given url and returns
                        // that entry's position.
                        return FindPositionUtils.findPosition(getApp().getCheckUtils(), new ArrayList<>(dto.getChoice()), url);
                    }
                },
                (position, sound) -> {
                    DLog.i("palmmusic choice", "play:" + sound.getSoundId());
                    // Playback starts by pushing the tapped sound into the player's subject; this
                    // fragment does not play it itself.
                    player.getSubject().onNext(sound);
                },
                downloadManager);
        // A horizontal grid with span count 1 gives a single row that scrolls sideways.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));
        // The 18 dp left gap is converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new LeftSpaceItemDecoration(getApp().dpToPixel(18)));
        recyclerView.setAdapter(choiceAdapter);

        binding.choiceMore.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), MusicChoiceMoreActivity.class));
            // Called after startActivity so the new screen opens with the slide-from-right
            // transition.
            openFromRight();
        });
    }

    /**
     * Same wiring as the choice row, but it uses the word-life adapter and reads dto.getWords().
     */
    private void bindWordLife() {
        RecyclerView recyclerView = binding.wordlifeGridview;
        wordLifeAdapter = new PalmMusicWordLifeRecylerAdapter(
                getDisposable(),
                new SoundDatasourceDelegate<Sound>() {
                    @Override
                    public int getCount() {
                        if (dto != null && dto.getWords() != null) {
                            return dto.getWords().size();
                        }
                        return 0;
                    }

                    @Override
                    public Sound getItem(int position) {
                        return dto.getWords().get(position);
                    }

                    @Override
                    public int findPosition(String url) {
                        return FindPositionUtils.findPosition(getApp().getCheckUtils(), new ArrayList<>(dto.getWords()), url);
                    }
                },
                (position, sound) -> {
                    DLog.i("palmmusic word", "play:" + sound.getSoundId());
                    player.getSubject().onNext(sound);
                },
                downloadManager);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new LeftSpaceItemDecoration(getApp().dpToPixel(18)));
        recyclerView.setAdapter(wordLifeAdapter);

        binding.wordLifeMovieMore.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), MusicWordlifeMoreActivity.class));
            openFromRight();
        });
    }

    /**
     * Reuses the word-life adapter class over dto.getDailyproverbs(), with its own instance and
     * its own "more" screen.
     */
    private void bindDailyProverbsAdapter() {
        RecyclerView recyclerView = binding.dailyproverbGridview;
        dailyProverbsAdapter = new PalmMusicWordLifeRecylerAdapter(
                getDisposable(),
                new SoundDatasourceDelegate<Sound>() {
                    @Override
                    public int getCount() {
                        if (dto != null && dto.getDailyproverbs() != null) {
                            return dto.getDailyproverbs().size();
                        }
                        return 0;
                    }

                    @Override
                    public Sound getItem(int position) {
                        return dto.getDailyproverbs().get(position);
                    }

                    @Override
                    public int findPosition(String url) {
                        return FindPositionUtils.findPosition(getApp().getCheckUtils(), new ArrayList<>(dto.getDailyproverbs()), url);
                    }
                },
                (position, sound) -> {
                    DLog.i("palmmusic daily", "play:" + sound.getSoundId());
                    player.getSubject().onNext(sound);
                },
                downloadManager);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new LeftSpaceItemDecoration(getApp().dpToPixel(18)));
        recyclerView.setAdapter(dailyProverbsAdapter);

        binding.dailyproverbMore.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), MusicDailyproverbsMoreActivity.class));
            openFromRight();
        });
    }

    /**
     * Unlike the rows, this pager gets its list through setArrayList in attachData rather than
     * through a delegate.
     */
    private void bindBest() {
        bestPagerAdapter = new BestPagerAdapter(getChildFragmentManager(), getLifecycle());
        bestPagerAdapter.setDelegate((position, sound) -> {
            DLog.i("palmmusic best", "play:" + sound.getSoundId());
            player.getSubject().onNext(sound);
        });
        ViewPager2 viewPager2 = binding.bestViewPager;
        viewPager2.setAdapter(bestPagerAdapter);
        viewPager2.setSaveEnabled(false);

        binding.bestMore.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), MusicBestMoreActivity.class));
            openFromRight();
        });
    }

    /**
     * Reuses the choice adapter class over dto.getLatest().
     */
    private void bindLatestMore() {
        RecyclerView recyclerView = binding.latestGridview;
        latestAdapter = new PalmMusicChoiceRecylerAdapter(
                getDisposable(),
                new SoundDatasourceDelegate<Sound>() {
                    @Override
                    public int getCount() {
                        if (dto != null && dto.getLatest() != null) {
                            return dto.getLatest().size();
                        }
                        return 0;
                    }

                    @Override
                    public Sound getItem(int position) {
                        return dto.getLatest().get(position);
                    }

                    @Override
                    public int findPosition(String url) {
                        return FindPositionUtils.findPosition(getApp().getCheckUtils(), new ArrayList<>(dto.getLatest()), url);
                    }
                },
                (position, sound) -> {
                    DLog.i("palmmusic latest", "play:" + sound.getSoundId());
                    player.getSubject().onNext(sound);
                },
                downloadManager);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new LeftSpaceItemDecoration(getApp().dpToPixel(18)));
        recyclerView.setAdapter(latestAdapter);

        binding.latestMovieMore.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), MusicLatestMoreActivity.class));
            openFromRight();
        });
    }

    /**
     * The total pager receives three sources, one per tab (all songs, accompaniment, scores), plus
     * one callback for sound taps and one for score taps.
     */
    private void bindTotal() {
        ViewPager2 viewPager2 = binding.totalViewPager;
        TabLayout tabLayout = binding.totalTabs;

        totalPagerAdapter = new TotalPagerAdapter(getChildFragmentManager(), getLifecycle(),
                new SoundDatasourceDelegate<Sound>() {
                    @Override
                    public int getCount() {
                        if (dto != null && dto.getTotal() != null) {
                            return dto.getTotal().size();
                        }
                        return 0;
                    }

                    @Override
                    public Sound getItem(int position) {
                        return dto.getTotal().get(position);
                    }

                    @Override
                    public int findPosition(String url) {
                        return FindPositionUtils.findPosition(getApp().getCheckUtils(), new ArrayList<>(dto.getTotal()), url);
                    }
                },
                new SoundDatasourceDelegate<Sound>() {
                    @Override
                    public int getCount() {
                        if (dto != null && dto.getMr() != null) {
                            return dto.getMr().size();
                        }
                        return 0;
                    }

                    @Override
                    public Sound getItem(int position) {
                        return dto.getMr().get(position);
                    }

                    @Override
                    public int findPosition(String url) {
                        return FindPositionUtils.findPosition(getApp().getCheckUtils(), new ArrayList<>(dto.getMr()), url);
                    }
                },
                new DatasourceDelegate<Score>() {
                    @Override
                    public int getCount() {
                        if (dto != null && dto.getScore() != null) {
                            return dto.getScore().size();
                        }
                        return 0;
                    }

                    @Override
                    public Score getItem(int position) {
                        return dto.getScore().get(position);
                    }
                },
                (position, sound) -> {
                    DLog.i("palmmusic total", "play:" + sound.getSoundId());
                    player.getSubject().onNext(sound);
                },
                (position, score) -> onSelectScore(score)
        );

        viewPager2.setAdapter(totalPagerAdapter);
        viewPager2.setSaveEnabled(false);

        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager2,
                (tab, position) -> {
                    int resId;
                    // Maps tab index to title: 1 is accompaniment, 2 is score, and 0 or any other
                    // index falls to all songs.
                    switch (position) {
                        case 1:
                            resId = R.string.accompaniment;
                            break;
                        case 2:
                            resId = R.string.score;
                            break;
                        default:
                            resId = R.string.total_song;
                            break;
                    }
                    tab.setText(resId);
                });
        tabLayoutMediator.attach();

        binding.totalMore.setOnClickListener(view -> {
            // The selected tab is read at click time and uses the same indexes as the titles; with
            // tab 2 selected, the score list screen opens.
            final int selectedTab = tabLayout.getSelectedTabPosition();

            Intent intent;
            switch (selectedTab) {
                case 1:         // 반주곡
                    intent = new Intent(getActivity(), MrTotalMoreActivity.class);
                    break;
                case 2:         // 악보
                    intent = new Intent(getActivity(), ScoreTotalMoreActivity.class);
                    break;
                default:        // 일반곡
                    intent = new Intent(getActivity(), MusicTotalMoreActivity.class);
                    break;
            }
            startActivity(intent);
            openFromRight();
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Guarded because a restore can set dto to null, and a null dto is not written to the
        // bundle.
        if (dto != null) {
            outState.putParcelable("palmMusicHome", dto);
        }
    }

    private void loadData() {
        // The request runs on the io scheduler and the callbacks run on the main thread, so onNext
        // and onComplete can touch views.
        final Observable<ResponseDTO<PalmMusicHomeDTO>> observable = getNetService()
                .getPalmMusicHome(getToken(), getUUID(), languageKey)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());

        final DisposableObserver<ResponseDTO<PalmMusicHomeDTO>> disposableObserver = new DisposableObserver<ResponseDTO<PalmMusicHomeDTO>>() {
            @Override
            public void onNext(ResponseDTO<PalmMusicHomeDTO> dto) {
                // The parameter shadows the field, so the outer field needs the qualified name.
                // onNext only stores the result; the screen refreshes in onComplete. An answer
                // without a result keeps the data shown.
                if (dto.getResultObject() != null) PalmMusicHomeFragment.this.dto = dto.getResultObject();
            }

            @Override
            public void onError(Throwable e) {
                // On error dto and the views stay as they were; only unauthorized(e) is called.
                unauthorized(e);
            }

            @Override
            public void onComplete() {
                // Runs even when onNext kept the old dto, which then simply redraws the data
                // already shown.
                attachData();
            }
        };

        observable.subscribeWith(disposableObserver);
        requestNetwork(disposableObserver);
    }

    private void attachData() {
        // A null top string leaves the previous title in place.
        if (dto.getTopString() != null) {
            titleView.setText(dto.getTopString());
        }
        // The pagers get their lists handed over, while the recycler adapters only need a notify
        // because they read dto through their delegates.
        noticePagerAdapter.setArrayList(dto.getGuides());
        choiceAdapter.notifyDataSetChanged();
        wordLifeAdapter.notifyDataSetChanged();
        dailyProverbsAdapter.notifyDataSetChanged();
        bestPagerAdapter.setArrayList(dto.getBest());
        bestPagerAdapter.notifyDataSetChanged();
        latestAdapter.notifyDataSetChanged();
        // The total pager is refreshed as a whole, which covers all three of its tabs.
        totalPagerAdapter.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume, so coming back from a detail or "more" screen loads the home
        // data again.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 가이드 선택
    @Override
    public void onItemSelect(int position, GuideDTO guideDTO) {
        // Opens a web detail page for the tapped guide, titled with the guide's title.
        Intent intent = new Intent(getActivity(), WordDetailActivity.class);
        intent.putExtra("TITLE", guideDTO.getTitle());

        // The URL joins the site address, "/palm/api/", the language key, the guide-detail path
        // and "?id=" with the guide id; for id 7 it ends in "?id=7", and Locale.US keeps the
        // digits ASCII.
        String url = String.format(Locale.US, "%s/palm/api/%s%s?id=%d",
                getString(R.string.palmSiteAddress), languageKey, getString(R.string.guide_detail), guideDTO.getId());
        intent.putExtra("META_DATA", url);
        startActivity(intent);

        openFromRight();
    }

    // 악보 선택 시
    private void onSelectScore(Score score) {
        // 선택한 악보를 로컬 DB에 저장
        Disposable d = Single.create(emitter ->
                baseActivity.scoreDao.insert(ScoreRealm.newInstance(score))).subscribeOn(Schedulers.io()).subscribe();
        // The Single never emits and only runs the insert on an io thread; adding it to the
        // fragment's composite ties its disposal to the others.
        getDisposable().add(d);

        // The insert above is started whether or not the user has the right, so the score is
        // stored locally even when only the alert is shown.
        if (getApp().getCheckUtils().hasScoreRight(score)) {
            // Firebase logEvent 전송
            final Bundle bundle = new Bundle();
            // Logs a "view_item" event with the user id and an item id built as "scoreId:" plus
            // the score's id.
            bundle.putString("userId", getApp().prefManager.getUserId());
            bundle.putString("item_id", "scoreId:" + score.getScoreId());
            bundle.putString("content_type", "score");
            firebaseAnalytics.logEvent("view_item", bundle);

            Intent intent = new Intent(getActivity(), ScoreDetailActivity.class);
            Bundle extras = new Bundle();
            // The score goes to the detail screen as a Parcelable extra under "item".
            extras.putParcelable("item", score);
            intent.putExtras(extras);
            startActivity(intent);
        } else {
            // Without the right no screen opens; the user only sees the after_buy message.
            alert(getString(R.string.after_buy));
        }
    }
}
