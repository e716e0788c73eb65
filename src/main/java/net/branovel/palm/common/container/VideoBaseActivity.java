/*
 * Opens videos the user picks. A video with a password first goes through a dialog and a server
 * check of the typed key. Any other video, or one the server approves, is saved to the local video
 * store and pauses the player; if the user holds the right to it, it is handed to
 * YoutubeIntentMaker. The maker answers through onVideoReady with the intent to start, and the
 * isPlayingVideo flag spans that asynchronous step to block repeated launches.
 */
package net.branovel.palm.common.container;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.main.VideoSelector;
import net.branovel.palm.model.Video;
import net.branovel.palm.model.dto.ResponseDTO;
import net.branovel.palm.repository.entity.VideoRealm;
import net.branovel.palm.video.IVideoCallback;
import net.branovel.palm.video.youtube.YoutubeIntentMaker;

import retrofit2.HttpException;

@SuppressWarnings("PMD.AbstractClassWithoutAbstractMethod")
public abstract class VideoBaseActivity extends BaseActivity implements VideoSelector, IVideoCallback {
    /**
     * prepareVideo receives this activity as its IVideoCallback, which is how onVideoReady gets
     * the finished intent.
     */
    private final YoutubeIntentMaker youtubeIntentMaker = new YoutubeIntentMaker();
    /**
     * Set before a launch and cleared in onVideoReady, when the user lacks the right, or when the
     * video's type opens nothing. While it is set, showVideo ignores further calls, which guards
     * against double taps.
     */
    private boolean isPlayingVideo = false;

    @Override
    public void onVideoReady(Intent goTo) {
        // Clearing before the launch lets the next selection through once the user returns.
        isPlayingVideo = false;
        startActivity(goTo);
        openFromRight();
    }


    @Override
    public void selectVideoType(final Video video) {
        // The protected path reaches showVideo only from checkLiveAuth, after the server accepts
        // the key.
        if (video.isHasPassword()) {
            showAuthCheck(video);
            return;
        }
        showVideo(video);
    }

    private void showVideo(final Video video) {
        if (isPlayingVideo) {
            return;
        }
        // The record is written on an io thread and the launch does not wait for it; the Single
        // never emits, so the subscription only performs the insert.
        VideoRealm videoRealm = new VideoRealm();
        videoRealm.setVideoId(video.getVideoId());
        videoRealm.setThumbnailUrl(video.getThumbnailUrl());
        videoRealm.setTitle(video.getTitle());
        videoRealm.setFreeYn(video.getFreeYn());
        videoRealm.setDescription(video.getDescription());
        // Set before any asynchronous work, so a second tap while prepareVideo is running returns
        // at the top of this method.
        isPlayingVideo = true;
        getDisposable().add(
                Single.create(emitter -> videoDao.insert(videoRealm))
                        .subscribeOn(Schedulers.io())
                        .subscribe()
        );
        if(player.isPlaying()) {
            player.pause();
        }

        // Without the right the flag is cleared at once and the user sees the after-purchase
        // message instead.
        if (getApp().getCheckUtils().hasVideoRight(video)) {
            // A non-empty YouTube URL sends the video to the maker whatever its type; the switch
            // below only decides for videos without one.
            if(!TextUtils.isEmpty(video.getYoutubeUrl())) {
                youtubeIntentMaker.prepareVideo(VideoBaseActivity.this, this, video);
                return;
            }

            switch (video.getType()) {
                case y:
                    youtubeIntentMaker.prepareVideo(VideoBaseActivity.this, this, video);
                    break;
                default:
                    // Nothing opens, so the next tap must not be ignored.
                    isPlayingVideo = false;
                    break;
            }
        } else {
            isPlayingVideo = false;
            alert(getString(R.string.after_buy));
        }
    }


    public void showAuthCheck(final Video video) {
        // Both the keyboard's done action and the confirm button send the typed key to
        // checkLiveAuth; done leaves the dialog open, while confirm also dismisses it.
        final View videoAuth = View.inflate(this, R.layout.video_auth, null);
        final EditText pw = videoAuth.findViewById(R.id.password);
        AlertDialog.Builder builder = new AlertDialog.Builder(VideoBaseActivity.this);
        pw.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                checkLiveAuth(video, pw.getText().toString());
            }
            return false;
        });
        // Showing the keyboard is posted to the field's queue so it runs after the focus change
        // has been handled.
        pw.setOnFocusChangeListener((v, hasFocus) -> pw.post(() -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(pw, InputMethodManager.SHOW_IMPLICIT);
            }
        }));
        pw.requestFocus();
        builder.setView(videoAuth)
                .setPositiveButton(R.string.confirm, (dialog, id) -> {
                    checkLiveAuth(video, pw.getText().toString());
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> dialog.dismiss())
                .show();
    }

    /**
     * Sends the key and video id to the server. A result code of "ok" with true opens the video,
     * "ok" with false shows the wrong-password dialog, and any other code only hides progress. On
     * failure an HTTP 401 also shows the wrong-password message, while any other error shows the
     * generic apology.
     */
    public void checkLiveAuth(Video video, final String key) {
        Observable<ResponseDTO<Boolean>> observable = getNetService().checkVideoAuth(getToken(), getUUID(),
                getString(R.string.languageKey), key, video.getVideoId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        DisposableObserver<ResponseDTO<Boolean>> disposableObserver = new DisposableObserver<ResponseDTO<Boolean>>() {
            @Override
            public void onNext(ResponseDTO<Boolean> booleanResponseDTO) {
                DLog.i(this.getClass().getCanonicalName(), booleanResponseDTO.getResultCode());
                hideProgress();
                if (!booleanResponseDTO.getResultCode().equals("ok")) {
                    return;
                }
                if (booleanResponseDTO.getResultObject()) {
                    showVideo(video);
                } else {
                    new AlertDialog.Builder(VideoBaseActivity.this)
                            .setMessage(R.string.wrong_password)
                            .setPositiveButton(R.string.confirm, (dialog, i) -> dialog.dismiss())
                            .show();
                }
            }

            @Override
            public void onError(Throwable e) {
                String message = getString(R.string.sorry_for_use);
                if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                    message = getString(R.string.wrong_password);
                }

                new AlertDialog.Builder(VideoBaseActivity.this)
                        .setMessage(message)
                        .setPositiveButton(R.string.confirm, (dialog, i) -> dialog.dismiss())
                        .show();

            }

            @Override
            public void onComplete() {
            }
        };
        // The observer is itself the Disposable handed to requestNetwork.
        observable.subscribeWith(disposableObserver);
        requestNetwork(disposableObserver);
    }
}
