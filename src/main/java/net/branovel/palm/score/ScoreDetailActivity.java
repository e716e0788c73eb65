/*
 * Shows one score as a PDF. onCreate reads the score from the "item" extra, subscribes to the
 * download manager's events and then starts the download of its URL on an io thread. When an event
 * carries an existing file, onReady moves it into the cache under the score's title, logs a view
 * and loads it into a horizontally swiping viewer. Sharing through a FileProvider uses that cached
 * file, and onDestroy deletes it. Fullscreen hides the toolbar and bottom player; the menu or
 * turning to landscape switches it on.
 */
package net.branovel.palm.score;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.container.BottomPlayerActivity;
import net.branovel.palm.common.download.DownloadProgress;
import net.branovel.palm.model.Score;

public class ScoreDetailActivity extends BottomPlayerActivity {

	private PDFView pdfView;

	private Score score;
	private File file;

	private Toolbar toolbar;
	private boolean fullscreen = false;
	private View bottomPlayer;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_score_detail);

		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		initDefaultViews();

		pdfView = findViewById(R.id.pdfView);
		bottomPlayer = findViewById(R.id.bottom_player);

		final Intent intent = getIntent();

		if (intent == null) {
			return;
		}

		score = intent.getParcelableExtra("item");
		// Without a score there is nothing to show, so the screen closes.
		if (score == null) {
			finish();
			return;
		}

		if (!TextUtils.isEmpty(score.getTitle())) {
			// "(new)" is removed first; otherwise "new)" would leave a stray "(" behind, so "Song
			// (new)" becomes "Song".
			setTitle(score.getTitle().replaceAll("\\(new\\)", "").replaceAll("new\\)", "").replaceAll("New]", "").trim());
		}

		// This subscription is made here on the main thread, before the download below is
		// started, so events from that download reach onReady.
		getDisposable().add(downloadManager.getSubject()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onReady, e -> DLog.e("JLPalm", e.getMessage())));

		getDisposable().add(
				Single.create(e -> {
					downloadManager.download(score.getScoreUrl());
		})
		.observeOn(AndroidSchedulers.mainThread())
		.subscribeOn(Schedulers.io())
		.subscribe());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Landscape turns fullscreen on and portrait turns it off; other orientations change
		// nothing.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			fullscreen = true;
			toggleFullscreen();
		}
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			fullscreen = false;
			toggleFullscreen();
		}
	}

	@Override
	public boolean needToPreventToCapture() {
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_score, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int id = menuItem.getItemId();

		if (id == android.R.id.home) {
			finish();
			return true;
		}
		// The menu only enters fullscreen; leaving it happens by turning to portrait.
		if (id == R.id.full) {
			fullscreen = true;
			toggleFullscreen();
			return true;
		}

		if (id == R.id.share) {
			shareScore();
			return true;
		}

		return super.onOptionsItemSelected(menuItem);
	}

	public void onReady(DownloadProgress<File> progress) {
		// Events without an existing file are ignored, so the viewer loads only once the download
		// is present.
		if (progress.getData() == null || !progress.getData().exists()) {
			return;
		}

		DLog.i("JLPalm", "onReady");

		// The cached copy is named after the title plus ".pdf", a path separator in the title
		// made "_" so the copy stays in the cache folder. The viewer, sharing and onDestroy all
		// use this copy.
		file = new File(getCacheDir(), (score.getTitle() + ".pdf").replace(File.separatorChar, '_'));
		// The download is moved, not copied; a failed move stops here before the view is logged or
		// the viewer loads.
		boolean success = progress.getData().renameTo(file);
		if (!success) {
			DLog.i("JLPalm", "FILE NOT FOUND");
			return;
		}

		Bundle params = new Bundle();
		params.putString("userId", prefManager.getUserId());
		params.putString(FirebaseAnalytics.Param.ITEM_ID, "scoreId:" + score.getScoreId());
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "score");

		getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

		PDFView.Configurator configurator = pdfView.fromFile(file);
		configurator.enableSwipe(true);
		configurator.swipeHorizontal(true);
		configurator.defaultPage(0);
		configurator.enableAntialiasing(true);

		configurator.load();
	}

	private void toggleFullscreen() {
		if (fullscreen) {
			toolbar.setVisibility(View.GONE);
			bottomPlayer.setVisibility(View.GONE);
		} else {
			toolbar.setVisibility(View.VISIBLE);
			bottomPlayer.setVisibility(View.VISIBLE);
		}

		// Refits the page width, since hiding or showing the bars changes the viewing area.
		pdfView.fitToWidth();
	}

	public void shareScore() {
		// file stays null until onReady has placed the download, so sharing before then shows the
		// download-failed message.
		if (file == null) {
			alert(getString(R.string.score_down_fail));
			return;
		}

		Bundle params = new Bundle();
		params.putString("userId", prefManager.getUserId());
		params.putString(FirebaseAnalytics.Param.ITEM_ID, "scoreId:" + score.getScoreId());
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "score");

		getFirebaseAnalytics().logEvent("share", params);

		// The authority, package name plus ".provider", has to match the app's FileProvider, and
		// the read flag lets the chosen app open the cached PDF.
		Uri scoreUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("application/pdf");
		sharingIntent.putExtra(Intent.EXTRA_TITLE,  score.getTitle());
		sharingIntent.putExtra(Intent.EXTRA_STREAM, scoreUri);
		sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Removes the cached copy so the PDF does not stay in the cache after the screen closes.
		if (file != null && file.exists()) {
			file.delete();
		}
	}


}
