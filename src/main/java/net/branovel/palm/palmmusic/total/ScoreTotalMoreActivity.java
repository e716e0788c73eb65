/*
 * Hosts the score "more" list and handles each tapped score. The score is first stored locally in
 * the background. Then the screen either logs a view event and opens the score's detail page or,
 * when the user lacks the score right, shows the after-purchase message.
 */
package net.branovel.palm.palmmusic.total;

import android.content.Intent;
import android.os.Bundle;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import net.branovel.palm.R;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.common.container.MoreHostActivity;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.model.Score;
import net.branovel.palm.repository.entity.ScoreRealm;
import net.branovel.palm.score.ScoreDetailActivity;

/**
 * "More" list of the music tab's scores: ScoreSectionMoreFragment, which reports taps to this
 * activity as its DataSelectCallback.
 */
public class ScoreTotalMoreActivity extends MoreHostActivity implements DataSelectCallback<Score> {

    @Override
    protected BaseFragment newFragment() {
        return new ScoreSectionMoreFragment();
    }

    /**
     * As PalmMusicHomeFragment does for a score: stored locally, then opened only with the score
     * right.
     */
    @Override
    public void onItemSelect(int position, Score score) {
        // The insert runs on an io thread and its result is ignored; it is kept in getDisposable()
        // with the activity's other work and runs whether or not the right check below passes.
        getDisposable().add(Single.create(emitter ->
                scoreDao.insert(ScoreRealm.newInstance(score))).subscribeOn(Schedulers.io()).subscribe());

        if (getApp().getCheckUtils().hasScoreRight(score)) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", getApp().prefManager.getUserId());
            // The item id is the score id behind a "scoreId:" prefix, so score 12 is logged as
            // "scoreId:12".
            bundle.putString("item_id", "scoreId:" + score.getScoreId());
            bundle.putString("content_type", "score");
            getFirebaseAnalytics().logEvent("view_item", bundle);

            Intent intent = new Intent(this, ScoreDetailActivity.class);
            Bundle extras = new Bundle();
            // The score travels to ScoreDetailActivity as a Parcelable extra under the "item" key.
            extras.putParcelable("item", score);
            intent.putExtras(extras);
            startActivity(intent);
        } else {
            alert(getString(R.string.after_buy));
        }
    }
}
