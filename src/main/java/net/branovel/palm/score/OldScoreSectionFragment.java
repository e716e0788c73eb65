/*
 * Loads the unfiltered score list page by page into the shared score fragment. loadData waits
 * while detached, skips pages already recorded, records the page and subscribes to the list
 * request. Each answer sets last and appends its scores, completion toggles the empty view, and an
 * error removes the page again. The request goes into getRequests so clear() can cancel it.
 */
package net.branovel.palm.score;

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

public class OldScoreSectionFragment extends AbstractScoreSectionFragment {

	@Override
	public void loadData() {
		// A detached fragment has no views to fill; with a keyword set, prevent makes onResume
		// retry.
		if (!isAdded()) {
			DLog.i("JLPalm", "do not attached!");
			if (!TextUtils.isEmpty(getKeyword())) {
				setPrevent(true);
			}
			return;
		}

		// Example: once page 0 has been asked for, a second call with page still 0 returns here.
		if (getLoadedPages().contains(getPage())) {
			DLog.i(getClass().getCanonicalName(), "prevent reload:" + getPage());
			return;
		}

		DLog.i(getClass().getCanonicalName(), "load page: " + getPage());
		// Recorded when asked for, so a second loadData while the page is on its way asks nothing;
		// an error takes the page out again, so it can be requested again.
		final int requested = getPage();
		getLoadedPages().add(requested);
		Observable<ResponseDTO<Page<Score>>> observable = getNetService()
				.getScoreList(getToken(), getUUID(), languageKey, getPage())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
		;

		DisposableObserver<ResponseDTO<Page<Score>>> disposableObserver = new DisposableObserver<ResponseDTO<Page<Score>>>() {
			@Override
			public void onNext(ResponseDTO<Page<Score>> listResponseDTO) {
				Page<Score> content = listResponseDTO.getResultObject();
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
