package net.branovel.palm.palmmusic.total;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.container.BaseActivity;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.model.Score;
import net.branovel.palm.repository.entity.ScoreRealm;
import net.branovel.palm.score.ScoreDetailActivity;

/**
 * "More" list of the music tab's scores: ScoreSectionMoreFragment, which reports taps to this
 * activity as its DataSelectCallback.
 */
public class ScoreTotalMoreActivity extends BaseActivity implements DataSelectCallback<Score> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_host);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        replaceFragment(new ScoreSectionMoreFragment());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        DLog.i("back", "back");
        finish();
        closeFromRight();
    }

    /**
     * As PalmMusicHomeFragment does for a score: stored locally, then opened only with the score
     * right.
     */
    @Override
    public void onItemSelect(int position, Score score) {
        getDisposable().add(Single.create(emitter ->
                scoreDao.insert(ScoreRealm.newInstance(score))).subscribeOn(Schedulers.io()).subscribe());

        if (getApp().getCheckUtils().hasScoreRight(score)) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", getApp().prefManager.getUserId());
            bundle.putString("item_id", "scoreId:" + score.getScoreId());
            bundle.putString("content_type", "score");
            getFirebaseAnalytics().logEvent("view_item", bundle);

            Intent intent = new Intent(this, ScoreDetailActivity.class);
            Bundle extras = new Bundle();
            extras.putParcelable("item", score);
            intent.putExtras(extras);
            startActivity(intent);
        } else {
            alert(getString(R.string.after_buy));
        }
    }

    @Override
    public boolean needToPreventToCapture() {
        return true;
    }
}
