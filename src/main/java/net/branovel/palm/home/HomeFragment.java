/*
 * Builds the home screen from one Home2DTO: a word title header, an on-air panel, a live panel and
 * two horizontally paged lists of words and guides. Each time the fragment resumes, loadData
 * fetches the data on an IO thread, stores it in homeDTO and hands it to attachData on the main
 * thread. The same object is saved under "home" in the instance state and shown again from there
 * when the view is recreated. Both list adapters read homeDTO lazily through DatasourceDelegate
 * objects, so replacing it and calling notifyDataSetChanged refreshes them. A guide tap opens a
 * web detail screen, and a live tap goes through an optional password dialog before the video
 * screen opens.
 */
package net.branovel.palm.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.Objects;

import net.branovel.palm.R;
import net.branovel.palm.common.CirclePagerIndicatorDecoration;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.LeftSpaceItemDecoration;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.databinding.FragmentHomeBinding;
import net.branovel.palm.home.dawnword.DawnWordRecyclerAdapter;
import net.branovel.palm.home.dawnword.WordDelegate;
import net.branovel.palm.home.dawnword.more.WordMoreActivity;
import net.branovel.palm.home.guide2.GuideRecyclerAdapter;
import net.branovel.palm.home.guide2.more.GuideMoreActivity;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.model.GuideDTO;
import net.branovel.palm.model.Home2DTO;
import net.branovel.palm.model.PalmLiveDTO;
import net.branovel.palm.model.Video;
import net.branovel.palm.model.WordDTO;
import net.branovel.palm.model.dto.ResponseDTO;
import net.branovel.palm.video.VideoType;
import net.branovel.palm.video.youtube.LiveReactionVideoDetailActivity;

import retrofit2.HttpException;

/**
 * Acts as the click callback for the guide list and as the delegate of the live panel.
 */
public class HomeFragment extends BaseFragment implements  DataSelectCallback<GuideDTO>, PalmLiveDelegate {

    private WordTitleView wordTitleView;
    private PalmLiveView palmLiveView;
    private OnairView onairView;
    /**
     * Set only when the host activity implements OnairDelegate. Otherwise it stays null, and null
     * is what initView passes to the on-air view.
     */
    private OnairDelegate onairDelegate;

    /**
     * Set only when the host activity implements WordDelegate. Otherwise the word adapter is built
     * with null.
     */
    private WordDelegate wordDelegate;
    private DawnWordRecyclerAdapter dawnWordAdapter;
    private GuideRecyclerAdapter guideAdapter;

    /**
     * Single source of data shared by both list delegates, attachData and onSaveInstanceState. It
     * stays null until the first successful load or a restore.
     */
    private Home2DTO homeDTO;
    private FragmentHomeBinding binding;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView and onViewCreated, so both delegates are settled
        // before initView reads them.
        if (context instanceof OnairDelegate) {
            onairDelegate = (OnairDelegate) context;
        }
        if (context instanceof WordDelegate) {
            wordDelegate = (WordDelegate) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is valid only between onCreateView and onDestroyView. It is cleared in
        // onDestroyView so the fragment keeps no views after its layout is torn down.
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    private void initView() {
        wordTitleView = binding.wordView;
        palmLiveView= binding.palmLiveView;
        palmLiveView.setDelegate(this);
        onairView = binding.onairView;
        onairView.setDelegate(onairDelegate);

        // Both adapters must exist before attachData runs, because attachData always calls
        // notifyDataSetChanged on them.
        bindWord();
        bindGuide();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first so the views and adapters exist before the restored data is
        // attached.
        initView();

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("home")) {
                homeDTO = savedInstanceState.getParcelable("home");
                // A "home" entry that holds null fails here, instead of later inside attachData.
                Objects.requireNonNull(homeDTO);
                attachData(homeDTO);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved before the first load succeeds, so a recreation at that point shows
        // empty lists until onResume loads again.
        if (homeDTO != null){
            outState.putParcelable("home", homeDTO);
        }
    }

    private void bindWord() {
        binding.wordMore.setOnClickListener(v -> showWordMore());
        RecyclerView recyclerView = binding.wordViewPager;
        DatasourceDelegate wordsDelegate = new DatasourceDelegate<WordDTO>() {
            @Override
            public int getCount() {
                // Reports 0 while homeDTO or its word list is null, so the list is empty before
                // data arrives.
                if (homeDTO != null && homeDTO.getWords() != null){
                    return homeDTO.getWords().size();
                }

                return 0;
            }

            @Override
            public WordDTO getItem(int index) {
                // No null check here. It may only be called for an index below getCount(), which
                // is 0 whenever homeDTO or its list is null.
                return homeDTO.getWords().get(index);
            }
        };
        dawnWordAdapter = new DawnWordRecyclerAdapter(wordsDelegate, wordDelegate);
        // One span with horizontal orientation gives a single row that scrolls sideways.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL,false));

        // Adds an 18 dp left gap between items, converted to pixels by the app. The dot indicator
        // added after the adapter uses violet blue for the active dot colour and dark gray for the
        // other.
        recyclerView.addItemDecoration(new LeftSpaceItemDecoration(getApp().dpToPixel(18)));
        recyclerView.setAdapter(dawnWordAdapter);
        recyclerView.addItemDecoration(new CirclePagerIndicatorDecoration(ContextCompat.getColor(context, R.color.violet_blue), ContextCompat.getColor(context, android.R.color.darker_gray)));
    }

    private void bindGuide() {
        binding.guideMore.setOnClickListener(v -> showGuideMore());
        RecyclerView recyclerView = binding.guideViewPager;
        DatasourceDelegate guideDelegate = new DatasourceDelegate<GuideDTO>() {
            @Override
            public int getCount() {
                // Same guard as the word list: 0 items until homeDTO and its guide list are both
                // present.
                if (homeDTO != null && homeDTO.getGuides() != null){
                    return homeDTO.getGuides().size();
                }

                return 0;
            }

            @Override
            public GuideDTO getItem(int index) {
                return homeDTO.getGuides().get(index);
            }
        };

        // The fragment itself is passed as the selection callback, so guide taps reach
        // onItemSelect.
        guideAdapter = new GuideRecyclerAdapter(guideDelegate, this);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL,false));

        recyclerView.addItemDecoration(new LeftSpaceItemDecoration(getApp().dpToPixel(18)));
        recyclerView.setAdapter(guideAdapter);
        recyclerView.addItemDecoration(new CirclePagerIndicatorDecoration(ContextCompat.getColor(context, R.color.violet_blue), ContextCompat.getColor(context, android.R.color.darker_gray)));
    }

    private void loadData() {
        // subscribeOn(io) runs the request off the main thread, and observeOn(mainThread) delivers
        // onNext and onError on the main thread, where the views may be touched.
        Observable<ResponseDTO<Home2DTO>> homeDTOResponse = getNetService().home(getToken(), getUUID(), languageKey)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        DisposableObserver observer = new DisposableObserver<ResponseDTO<Home2DTO>>() {
            @Override
            public void onNext(ResponseDTO<Home2DTO> responseDTO) {
                // Replaces the shared homeDTO before attaching it, so the list delegates and
                // onSaveInstanceState see the new data.
                homeDTO = responseDTO.getResultObject();
                attachData(homeDTO);
            }

            @Override
            public void onError(Throwable e) {
                // Every failure goes to unauthorized from the base class; no error is shown here.
                unauthorized(e);
            }

            @Override
            public void onComplete() {

            }
        };

        // The subscription starts before the observer is passed to requestNetwork.
        homeDTOResponse.subscribeWith(observer);
        requestNetwork(observer);
    }

    private void attachData(Home2DTO homeDTO){
        // Each header view is updated only when its part is non-null. A null part leaves that view
        // showing whatever it showed before.
        if (homeDTO.getWordTitle() != null) {
            wordTitleView.display(homeDTO.getWordTitle());
        }
        if (homeDTO.getOnair() != null) {
            onairView.display(homeDTO.getOnair());
        }

        if (homeDTO.getLive() != null) {
            palmLiveView.display(homeDTO.getLive());
        }

        // The lists are refreshed unconditionally; their delegates report 0 items if the lists are
        // null.
        dawnWordAdapter.notifyDataSetChanged();
        guideAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads on every resume, so data is fetched again even after a restore from saved state.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemSelect(int idx, GuideDTO data) {
        Intent i = new Intent(getActivity(), WordDetailActivity.class);
        // TITLE and META_DATA are the extras WordDetailActivity reads; without META_DATA that
        // screen closes at once.
        i.putExtra("TITLE", data.getTitle());
        // Example: for languageKey "en" and id 42, the text after the site address is
        // "/palm/api/en", then the guide_detail string, then "?id=42". %d writes ASCII digits
        // whatever the device locale.
        i.putExtra("META_DATA", String.format(Locale.US, "%s/palm/api/%s%s?id=%d",
                getString(R.string.palmSiteAddress),languageKey, getString(R.string.guide_detail), data.getId()));
        startActivity(i);

        openFromRight();
    }

    @Override
    public void showPalmLive(PalmLiveDTO live) {
        // A password-protected live goes through the dialog first; an open one goes straight to
        // the detail check.
        if (live.hasPassword) {
            showAuthCheck(live);
        } else {
            showPalmLiveDetail(live);
        }
    }

    @Override
    public void callbackMessage(String message) {
        alert(message);
    }

    private void showPalmLiveDetail(PalmLiveDTO live) {

        // Three outcomes: no live or an empty live URL gives the "notify when live starts" alert;
        // a URL without either subscription gives the subscription alert; otherwise the video
        // screen opens.
        if (live != null && !TextUtils.isEmpty(live.getLiveUrl())) {
            if (getApp().hasVideoSubscription() || getApp().hasSpecialVideoSubscription()) {
                // The screen receives a Video of type y under the key "item", built from the
                // live's id, yUrl and title. The live URL is only used for the check above.
                Video data = new Video();
                data.setType(VideoType.y);
                data.setVideoId(live.getId());
                data.setYoutubeUrl(live.getyUrl());
                data.setTitle(live.getTitle());

                Bundle bundle = new Bundle();
                bundle.putParcelable("item", data);
                Intent i = new Intent(getActivity(), LiveReactionVideoDetailActivity.class);
                i.putExtras(bundle);
                startActivity(i);
                openFromRight();
            } else {
                alert(getString(R.string.onair_need_subscription));
            }
        } else {
            alert(getString(R.string.we_will_send_noti_when_live_start));
        }
    }

    public void showAuthCheck(final PalmLiveDTO live){
        View view = View.inflate(context, R.layout.video_auth, null);
        final EditText input = view.findViewById(R.id.password);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The Done key and the Confirm button both call checkLiveAuth. Done does not dismiss the
        // dialog, and returning false leaves the key event unconsumed.
        input.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if(actionId == EditorInfo.IME_ACTION_DONE){
                checkLiveAuth(live, input.getText().toString());
            }
            return false;
        });
        input.setOnFocusChangeListener((View v, boolean hasFocus) ->
                input.post(() -> {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                }));

        input.requestFocus();

        builder.setView(view)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    checkLiveAuth(live, input.getText().toString());
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }
    public void checkLiveAuth(final PalmLiveDTO live, final String password){
        Observable<ResponseDTO<Boolean>> connect = getNetService().checkPalmLiveAuth(getToken(), getUUID(), languageKey, password, languageKey)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        DisposableObserver d = new DisposableObserver<ResponseDTO<Boolean>>() {
            @Override
            public void onNext(ResponseDTO<Boolean> res) {
                DLog.i(getClass().getCanonicalName(), res.getResultCode());
                hideProgress();
                // Only the result code "ok" leads anywhere. With "ok", true opens the live and
                // false shows the wrong-password dialog. Any other code only hides the progress.
                if (res.getResultCode().equals("ok")) {
                    if (res.getResultObject()) {
                        // 입장
                        showPalmLiveDetail(live);
                    } else {
                        // password not match
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(R.string.wrong_password)
                                .setPositiveButton(R.string.confirm, (dialog, which) -> dialog.dismiss())
                                .show();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Defaults to the generic message. Only an HTTP 401 changes it to wrong_password;
                // for example, a 500 response or a non-HTTP failure shows sorry_for_use.
                int errorMessage = R.string.sorry_for_use;
                if (e instanceof HttpException) {
                    HttpException httpException = (HttpException) e;
                    switch (httpException.code()) {
                        case 401:
                            errorMessage = R.string.wrong_password;
                        default:
                            break;
                    }
                }

                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(errorMessage)
                        .setPositiveButton(R.string.confirm, (dialog, which) -> dialog.dismiss())
                        .show();
            }

            @Override
            public void onComplete() {
            }
        };

        connect.subscribeWith(d);
        requestNetwork(d);
    }

    private void showWordMore() {
        // Opens the full word list with the slide-in-from-right transition; showGuideMore does the
        // same for guides.
        Intent i = new Intent(context, WordMoreActivity.class);
        startActivity(i);
        openFromRight();
    }

    private void showGuideMore() {
        Intent i = new Intent(context, GuideMoreActivity.class);
        startActivity(i);
        openFromRight();
    }

}
