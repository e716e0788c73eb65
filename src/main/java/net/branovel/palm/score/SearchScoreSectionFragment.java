/*
 * Loads search results for the current keyword page by page into the shared score fragment.
 * newInstance stores the block flag, which keeps the first load from running when the view is
 * created. loadData waits while detached, skips recorded pages, records the page and calls
 * searchScore with the keyword. Each answer sets last and appends its scores, completion toggles
 * the empty view, and an error drops the page again. The request is registered so clear() can
 * cancel it.
 */
package net.branovel.palm.score;

import android.os.Bundle;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import net.branovel.palm.common.DLog;
import net.branovel.palm.model.Page;
import net.branovel.palm.model.Score;
import net.branovel.palm.model.dto.ResponseDTO;

public class SearchScoreSectionFragment
		extends AbstractScoreSectionFragment {

	public static SearchScoreSectionFragment newInstance(boolean block) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("block", block);
		SearchScoreSectionFragment fragment = new SearchScoreSectionFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void loadData() {
		if (!isAdded()) {
			DLog.i("JLPalm", "do not attached!");
			if (!TextUtils.isEmpty(getKeyword())) {
				setPrevent(true);
			}
			return;
		}

		// loadedPages does not record the keyword, so page 0 of a new search is only sent after
		// clear() has emptied it.
		if (getLoadedPages().contains(getPage())) {
			DLog.i(getClass().getCanonicalName(), "prevent reload:" + getPage());
			return;
		}

		DLog.i(getClass().getCanonicalName(), "load page: " + getPage());
		// Recorded when asked for, so a second loadData while the page is on its way asks nothing;
		// an error takes the page out again, so it can be requested again.
		final int requested = getPage();
		getLoadedPages().add(requested);
		// The keyword is read when the request is built, so a later setKeyword does not change a
		// request already sent.
		Observable<ResponseDTO<Page<Score>>> observable = getNetService()
				.searchScore(getToken(), getUUID(), languageKey, getKeyword(), getPage())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				;

		DisposableObserver<ResponseDTO<Page<Score>>> disposableObserver = new DisposableObserver<ResponseDTO<Page<Score>>>() {
			@Override
			public void onNext(ResponseDTO<Page<Score>> pageResponseDTO) {
				Page<Score> content = pageResponseDTO.getResultObject();
				List<Score> models = content.content;

				setLast(content.last);
				addDatas(models);
			}

			@Override
			public void onError(Throwable e) {
				// requested is removed rather than getPage(), since page may have moved on before
				// the error arrives.
				getLoadedPages().remove(requested);
				unauthorized(e);
			}

			@Override
			public void onComplete() {
				toggleListView();
			}
		};

		observable.subscribeWith(disposableObserver);

		requestNetwork(disposableObserver);
		getRequests().add(disposableObserver);
	}
}
