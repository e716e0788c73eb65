/*
 * Shows a swipe-refreshable, endlessly scrolling list of scores and opens a detail screen for a
 * score the user holds a right to. onViewCreated builds the list, then either shows the empty
 * state when the block argument is set or calls the subclass's loadData. Reaching the end of the
 * list raises page and calls loadData again, and pull-to-refresh runs clear() before loadData.
 * Subclass answers come back through setLast and addDatas, and toggleListView chooses between the
 * list and the empty text. verify sends a purchase receipt to the server and, once the server
 * reports the score as bought, marks it and opens it.
 */
package net.branovel.palm.score;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.ScrollToTopInterface;
import net.branovel.palm.common.SimpleDividerItemDecoration;
import net.branovel.palm.common.container.IAPBaseFragment;
import net.branovel.palm.common.scroll.InfiniteScrollListener;
import net.branovel.palm.main.ApiListener;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.main.MenuCallback;
import net.branovel.palm.main.adapter.ScoreRecyclerAdapter;
import net.branovel.palm.model.Score;
import net.branovel.palm.model.dto.ResponseDTO;
import net.branovel.palm.repository.entity.ScoreRealm;
import net.branovel.palm.store.iap.VerifyIAPDelegate;

/**
 * Shared paged list of scores. Results accumulate in datas, and loadedPages records which page
 * numbers were asked for it. Subclasses supply the actual request in loadData.
 */
public abstract class AbstractScoreSectionFragment extends IAPBaseFragment
		implements MenuCallback<Score>, DatasourceDelegate<Score>, ApiListener, DataSelectCallback<Score>, SwipeRefreshLayout.OnRefreshListener, VerifyIAPDelegate, ScrollToTopInterface {
	private TextView empty;
	private ScoreRecyclerAdapter adapter;
	private RecyclerView listView;
	private LinearLayoutManager linearLayoutManager;
	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Scores keyed by the success string that verify receives; verify reads the entry to build the
	 * SKU and drops it after a confirmed purchase.
	 */
	private Map<String, Score> productMap = new HashMap<>();

	@Override
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public String getKeyword() {
		return keyword;
	}

	@Override
	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public int getPage() {
		return page;
	}

	@Override
	public void setLast(boolean last) {
		this.last = last;
	}

	@Override
	public boolean isLast() {
		return last;
	}

	/**
	 * Page numbers asked for, added when the request is sent. Subclasses skip any page found here,
	 * so a repeated end-of-list event or a resume does not ask for or add the same page twice; a
	 * failed request takes its page out again. Only clear() empties it.
	 */
	private Set<Integer> loadedPages = new HashSet<>();
	/**
	 * Page requests on their way. clear() disposes them, so no answer for an older list or keyword
	 * lands in datas.
	 */
	private final CompositeDisposable requests = new CompositeDisposable();
	private List<Score> datas = new ArrayList<>();
	/**
	 * Read from the "block" argument; when true, onViewCreated sends no first request, and
	 * onResume loads only once a keyword is set and prevent is on.
	 */
	private boolean block = false;
	/**
	 * Set by a subclass's loadData when it is called with a keyword before the fragment is
	 * attached; onResume replays that load once and resets the flag.
	 */
	private boolean prevent = false;
	private int page = 0;
	/**
	 * Taken from the latest answer; once true, reaching the end of the list asks for no more
	 * pages.
	 */
	private boolean last = false;
	private String keyword = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		if (getArguments() != null) {
			block = getArguments().getBoolean("block");
		}

		initBillingProcess();

		return inflater.inflate(R.layout.playlist, viewGroup, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
		swipeRefreshLayout.setOnRefreshListener(this);

		empty = view.findViewById(R.id.empty);
		adapter = new ScoreRecyclerAdapter(this, this, this, getApp().getCheckUtils());

		linearLayoutManager = new LinearLayoutManager(getContext());
		listView = view.findViewById(R.id.listview);
		listView.setLayoutManager(linearLayoutManager);
		Drawable dividerDrawable = ContextCompat.getDrawable(context, R.drawable.divider);
		listView.addItemDecoration(new SimpleDividerItemDecoration(dividerDrawable));

		listView.setHasFixedSize(true);
		listView.setAdapter(adapter);

		listView.addOnScrollListener(createInfiniteScrollListener());

		if (block) {
			toggleListView();
		} else {
			loadData();
		}
	}

	private InfiniteScrollListener createInfiniteScrollListener() {
		// Example: with page 2 and last false, reaching the end sets page 3 and loads it; if the
		// end event fires again, page 4 is set, and if page 3 was never answered, the subclass
		// sends page 4 as well.
		return new InfiniteScrollListener(30, linearLayoutManager) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                if (!isLast()) {
                    setPage(getPage() + 1);
                    loadData();
                    refreshView(listView, adapter, firstVisibleItemPosition);
                }
            }
        };
	}

	@Override
	public void onMenuClicked(Score score, int menuId) {
	}

	@Override
	public void onResume() {
		super.onResume();

		// Replays a load that loadData refused while the fragment was detached, only for a blocked
		// list with a keyword.
		if (block && !TextUtils.isEmpty(getKeyword()) && prevent) {
			loadData();
			prevent = false;
		}
	}

	/**
	 * Subclasses call this from onComplete, so the empty text only changes after a request
	 * finishes without error.
	 */
	public void toggleListView() {
		DLog.i("count", "scores: " + datas.size());
		boolean show = datas.size() > 0;
		listView.setVisibility(show ? View.VISIBLE : View.GONE);
		empty.setVisibility(show ? View.GONE : View.VISIBLE);
	}


	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Score getItem(int i) {
		return datas.get(i);
	}

	/**
	 * Pages are appended in the order their answers arrive; before onViewCreated there is no
	 * adapter to notify.
	 */
	public void addDatas(List<Score> models) {
		datas.addAll(models);

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Resets to page 0 with no keyword. requests.clear() disposes requests still on their way so
	 * their answers never reach addDatas, and emptying loadedPages lets page 0 be asked for again.
	 */
	@Override
	public void clear() {
		keyword = "";
		page = 0;
		last = false;
		requests.clear();
		datas.clear();
		loadedPages.clear();

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemSelect(int position, Score model) {
		// Saves the selected score locally on an io thread without waiting, whether or not the
		// user may open it.
		getDisposable().add(Single.create(e -> {
			ScoreRealm scoreRealm = ScoreRealm.newInstance(model);
			this.baseActivity.scoreDao.insert(scoreRealm);
		}).subscribeOn(Schedulers.io()).subscribe());

		// Only a score the user holds a right to opens ScoreDetailActivity, which reads it from
		// the "item" extra.
		if (getApp().getCheckUtils().hasScoreRight(model)) {
			Bundle params = new Bundle();
			params.putString("userId", getUserId());
			params.putString(FirebaseAnalytics.Param.ITEM_ID, "scoreId:" + model.getScoreId());
			params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "score");

			firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

			Bundle data = new Bundle();
			data.putParcelable("item", model);
			Intent intent = new Intent(getActivity(), ScoreDetailActivity.class);
			intent.putExtras(data);
			startActivity(intent);
		} else {
			alert(getString(R.string.after_buy));
		}
	}

	@Override
	public void onRefresh() {
		// clear() must come first: otherwise page 0 is still in loadedPages and loadData would
		// send nothing.
		clear();
		loadData();
		swipeRefreshLayout.setRefreshing(false);
	}

	public void setPrevent(boolean prevent) {
		this.prevent = prevent;
	}

	public Set<Integer> getLoadedPages() {
		return loadedPages;
	}

	/**
	 * Subclasses add each page request here, so that clear() can drop it.
	 */
	public CompositeDisposable getRequests() {
		return requests;
	}

	/**
	 * Builds the SKU as success, a dot and the score id, so success "x" with score 42 gives
	 * "x.42".
	 */
	@Override
	public void verify(String success, String receiptSuccess) {
		showProgress();

		Score product = productMap.get(success);
		String skuId = String.format(Locale.getDefault(), "%s.%d", success, product.getScoreId());

		Observable<ResponseDTO<Boolean>> observable = getNetService()
				.buyScore(getToken(), getUUID(), languageKey, skuId, receiptSuccess)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				;

		DisposableObserver<ResponseDTO<Boolean>> disposableObserver = new DisposableObserver<ResponseDTO<Boolean>>() {
			@Override
			public void onNext(ResponseDTO<Boolean> recommandResponseDTO) {
				hideProgress();

				if (!TextUtils.isEmpty(recommandResponseDTO.getDetailMessage())) {
					alert(recommandResponseDTO.getDetailMessage());
				} else {
					// A missing result counts as not purchased.
					Boolean purchased = recommandResponseDTO.getResultObject() != null ? recommandResponseDTO.getResultObject() : false;
					if (purchased) {
						// The score is marked bought before onItemSelect, so the right check there
						// passes and the detail screen opens.
						Score score = productMap.get(success);
						getApp().getCheckUtils().setScorePurchased(score);
						onItemSelect(0, score);
						productMap.remove(success);
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				hideProgress();
				unauthorized(e);
			}

			@Override
			public void onComplete() {

			}
		};

		observable.subscribeWith(disposableObserver);

		requestNetwork(disposableObserver);
	}

	@Override
	public void scrollToTop() {
		if (listView != null) {
			listView.scrollToPosition(0);
		}
	}

	@Override
	public abstract void loadData();
}
