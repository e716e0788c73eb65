/*
 * A deprecated compound view that inflates the live_view layout into itself and shows one title
 * fetched from the network service. setBaseInterface must be called before checkLive, because
 * checkLive uses baseInterface for the service, token, UUID and request tracking. Each checkLive
 * call sends a request on the io scheduler and gets results on the main thread. onNext keeps the
 * guide object when the result code is "ok", and onComplete then writes its title, or an empty
 * string, into liveTitle.
 */
package net.branovel.palm.deprecated;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import net.branovel.palm.R;
import net.branovel.palm.common.BaseInterface;
import net.branovel.palm.common.DLog;
import net.branovel.palm.model.GuideDTO;
import net.branovel.palm.model.dto.ResponseDTO;

@Deprecated
public class LiveView extends LinearLayout {

    private TextView liveTitle;

    private String languageKey;

    private BaseInterface baseInterface;

    /**
     * Kept between checkLive calls, so a later response that is not "ok" leaves the earlier guide
     * in place and its title is shown again.
     */
    private GuideDTO live;

    public LiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Read once at construction and sent with every request.
        this.languageKey = context.getString(R.string.languageKey);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the layout's views become children of this view, and the
        // root is returned, so the lookup below searches this view.
        View liveView = inflater.inflate(R.layout.live_view, this, true);
        liveTitle = liveView.findViewById(R.id.live_title);
    }

    public void setBaseInterface(final BaseInterface baseInterface) {
        this.baseInterface = baseInterface;
    }

    public void checkLive() {
        // subscribeOn runs the network call on the io scheduler, and observeOn delivers the
        // callbacks on the main thread, which must touch liveTitle.
        final Observable<ResponseDTO<GuideDTO>> observable = baseInterface
                .getNetService()
                .getLiveInstead(baseInterface.getToken(), baseInterface.getUUID(), languageKey)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        final DisposableObserver<ResponseDTO<GuideDTO>> observer = new DisposableObserver<ResponseDTO<GuideDTO>>() {
            @Override
            public void onNext(ResponseDTO<GuideDTO> responseDTO) {
                // A null or empty result code skips everything, including hideProgress, so the
                // progress indicator stays up.
                if (!TextUtils.isEmpty(responseDTO.getResultCode())) {
                    String resultCode = responseDTO.getResultCode();
                    DLog.i(this.getClass().getCanonicalName(), resultCode);
                    baseInterface.hideProgress();
                    // Only "ok" updates live; any other code leaves the field as it was.
                    switch (resultCode) {
                        case "ok":
                            live = responseDTO.getResultObject();
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Under RxJava's rules, onComplete does not run after onError, so the title keeps
                // its previous text.
                baseInterface.unauthorized(e);
            }

            @Override
            public void onComplete() {
                if (live != null) {
                    liveTitle.setText(live.getTitle());
                } else {
                    liveTitle.setText("");
                }
            }
        };
        observable.subscribeWith(observer);
        // Hands the observer to the interface so the request is tracked outside this view.
        baseInterface.addRequest(observer);
    }

}
