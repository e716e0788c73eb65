/*
 * Scans a QR code and, once the device has a location fix, asks the server to verify the scanned
 * item at that position, then opens the matching screen. Each resume before an item is found
 * checks camera and location permissions. When they are granted, location updates start, and the
 * first fix (a cached GPS one or a new update) launches the ZXing scanner once, guarded by isInit.
 * The scan result comes back in onActivityResult, which accepts only links with the configured
 * scheme and host and a single path segment, and passes that segment to verifyContents. The server
 * reply picks the video screen, a web detail screen or a toast, and the activity finishes when the
 * request completes.
 */
package net.branovel.palm.qr;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.container.BaseActivity;
import net.branovel.palm.guide.FrontDetailActivity;
import net.branovel.palm.model.QrContents;
import net.branovel.palm.model.Video;
import net.branovel.palm.model.dto.ResponseDTO;
import net.branovel.palm.model.types.QrContentsType;
import net.branovel.palm.video.youtube.VideoDetailInfoActivity;

public class QrDetailActivity extends BaseActivity implements PermissionListener, LocationListener {
    private LocationManager locationManager;
    /**
     * Expected scheme and host of scanned links, read from string resources once in onCreate and
     * compared exactly in onActivityResult.
     */
    private String schema;
    private String host;
    /**
     * Latest fix; it stays null until getLastKnownLocation or onLocationChanged supplies one, and
     * verifyContents refuses to run while it is null.
     */
    private Location location;
    /**
     * True once the scanner has been launched since the last onPause, so repeated location updates
     * do not open it again.
     */
    private boolean isInit = false;
    /**
     * Set when a matching link is passed to verifyContents; from then on onResume skips the
     * permission check, so no new scan starts when the activity returns to the front.
     */
    private boolean findContents = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_detail);

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        schema = getString(R.string.host_scheme);
        host = getString(R.string.scheme_mediaquery);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the scanner returns, onActivityResult runs before onResume, so a link that did not
        // match leaves this false and the check below can lead to a fresh scan.
        if (!findContents) {
            // The listener is this activity, so the outcome arrives in onPermissionGranted or
            // onPermissionDenied.
            TedPermission.with(this)
                    .setPermissionListener(this)
                    .setDeniedMessage("If you reject permission, you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                    .setPermissions(
                            Manifest.permission.CAMERA
                            , Manifest.permission.ACCESS_COARSE_LOCATION
                            , Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    .check();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DLog.i("GPS", "remove updates!");
        // Stops the updates registered in onPermissionGranted and clears isInit so the next resume
        // may launch the scanner again.
        if (locationManager != null)
            locationManager.removeUpdates(this);
        isInit = false;
    }

    @Override
    public boolean needToPreventToCapture() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The parser returns null for request codes the scanner did not start; that case and a
        // result without contents both close the activity.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null && !TextUtils.isEmpty(scanResult.getContents())) {
            String link = scanResult.getContents();
            try {
                Uri uri = Uri.parse(link);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                if (scheme.equals(schema)
                        && host.equals(this.host)) {
                    if (uri.getPathSegments() != null && uri.getPathSegments().size() == 1) {
                        String itemId = uri.getLastPathSegment();
                        findContents = true;
                        verifyContents(itemId);
                    }
                }
            } catch (Exception e) {
                // Any exception while reading the link is only logged, and the activity stays
                // open.
                DLog.e("schemaException", e.getMessage());
            }
        } else {
            //close
            finish();
        }
    }


    /**
     * Sends the item id with the current latitude and longitude to the server and routes on the
     * reply; without a usable fix it only shows a toast and returns.
     */
    private void verifyContents(final String link) {
        // A coordinate of exactly 0.0 counts as no fix, so a position on the equator or the prime
        // meridian is rejected as well.
        if (location == null || location.getLatitude() == 0d || location.getLongitude() == 0d) {
            Toast.makeText(this, "위치 정보 수집이 되지 않아 검증을 할 수 없습니다.", Toast.LENGTH_SHORT).show();
            return;
        }

        Double latitude = location.getLatitude();
        Double longitude = location.getLongitude();
        // The request runs on the io scheduler and its callbacks on the main thread, where the
        // toasts and startActivity below are called.
        Observable<ResponseDTO<QrContents>> observable = getNetService().verifyQrContents(
                getToken()
                , getUUID()
                , getString(R.string.languageKey)
                , link
                , latitude
                , longitude
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
        DisposableObserver<ResponseDTO<QrContents>> observer = new DisposableObserver<ResponseDTO<QrContents>>() {
            @Override
            public void onNext(ResponseDTO<QrContents> qrContentsResponseDTO) {
                DLog.i(getClass().getCanonicalName(), qrContentsResponseDTO.getResultCode());
                if (!qrContentsResponseDTO.getResultCode().equals("ok"))
                    return;

                QrContents qrContents = qrContentsResponseDTO.getResultObject();
                // Video items open the player screen, edit items open a web detail page, and
                // prevent items show the server-supplied title as a toast; any other type does
                // nothing.
                if (qrContents.contentsType == QrContentsType.video) {
                    showVideo(link, qrContents);
                } else if (qrContents.contentsType == QrContentsType.edit) {
                    openContents(link, qrContents);
                } else if (qrContents.contentsType == QrContentsType.prevent) {
                    Toast.makeText(QrDetailActivity.this, qrContents.title, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // On this path finish is not called here; the error goes to unauthorized.
                unauthorized(e);
            }

            @Override
            public void onComplete() {
                // Runs after the reply, so this screen closes once the video or detail screen has
                // been started.
                finish();
            }
        };
        observable.subscribeWith(observer);
        requestNetwork(observer);
    }

    /**
     * Copies the title and both video URLs from the reply into a Video, logs a view_item analytics
     * event tagged qrcontents with the item id, and opens VideoDetailInfoActivity with the video
     * as the parcelable extra "item".
     */
    private void showVideo(String itemId, QrContents qrContents) {
        Video video = new Video();
        video.setTitle(qrContents.getTitle());
        video.setVideoUrl(qrContents.getVimeoUrl());
        video.setYoutubeUrl(qrContents.getYoutube());
//        firebase logging
        Bundle firebaseBundle = new Bundle();
        firebaseBundle.putString("userId", prefManager.getUserId());
        firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, video.getTitle());
        firebaseBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "qrcontents");
        firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.VIEW_ITEM, firebaseBundle);

        Bundle videoBundle = new Bundle();
        videoBundle.putParcelable("item", video);
        Intent intent = new Intent(this, VideoDetailInfoActivity.class);
        intent.putExtras(videoBundle);
        startActivity(intent);
    }

    /**
     * Logs the same view_item event as showVideo, then opens FrontDetailActivity with the title
     * and a detail URL built from the site address, language key and query string.
     */
    private void openContents(String itemId, QrContents qrContents) {

//        firebase logging
        Bundle firebaseBundle = new Bundle();
        firebaseBundle.putString("userId", prefManager.getUserId());
        firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, qrContents.getTitle());
        firebaseBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "qrcontents");
        firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.VIEW_ITEM, firebaseBundle);

        // Reads the field again, so these may be from a newer fix than the one sent to
        // verifyContents.
        Double latitude = location.getLatitude();
        Double longitude = location.getLongitude();
        Intent intent = new Intent(this, FrontDetailActivity.class);

        try {
            // %f prints six decimals with a point in any device language, for example 37.5 becomes
            // "37.500000". If encoding throws, nothing is started.
            String queryString = String.format(Locale.US, "link=%s&latitude=%f&longitude=%f"
                    , URLEncoder.encode(itemId, "utf8")
                    , latitude
                    , longitude);

            intent.putExtra("TITLE", qrContents.getTitle());
            // Only %s appears here, so the default locale cannot alter the digits. The language
            // key and detail path are joined with no separator. Example: item "abc 1" at 35.1,
            // 129.04 ends in ?link=abc+1&latitude=35.100000&longitude=129.040000.
            intent.putExtra("META_DATA", String.format(Locale.getDefault(), "%s/palm/api/%s%s?%s"
                    , this.getString(R.string.palmSiteAddress)
                    , this.getString(R.string.languageKey)
                    , this.getString(R.string.qrcontents_detail)
                    , queryString));

            startActivity(intent);
            openFromRight();
        } catch (UnsupportedEncodingException e) {
            DLog.e("error", e.getMessage());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update replaces the fix; initCamera returns at once after the first launch, so
        // later updates only refresh the coordinates.
        this.location = location;
        initCamera();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        DLog.i("qrLocation", provider + " onStatusChanged");
    }

    @Override
    public void onProviderEnabled(String provider) {
        DLog.i("qrLocation", provider + " onProviderEnabled");
    }

    @Override
    public void onProviderDisabled(String provider) {
        DLog.i("qrLocation", provider + " onProviderDisabled");
    }

    @Override
    public void onPermissionGranted() {
        // Both location permissions are checked again before requesting updates, which the
        // platform rejects without them; if either is missing nothing starts.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (locationManager == null) {
                DLog.e("Decoder", "locationManager is Null");
                locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            }

            // Registers with every provider the manager lists, at most one update per 1000 ms and
            // no minimum distance, so whichever provider reports first supplies the fix.
            List<String> providers = locationManager.getAllProviders();
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, 1000, 0, this);
                DLog.i("GPS", provider + " requests!");
            }

            // A cached GPS fix lets the scanner open at once; otherwise it opens on the first
            // onLocationChanged.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                this.location = location;
                initCamera();
            }
        }
    }

    /**
     * Launches the scanner at most once per resume, with no beep and a free orientation; its
     * result returns through onActivityResult.
     */
    private void initCamera() {
        if (isInit)
            return;

        new IntentIntegrator(this)
                .setBeepEnabled(false)
                .setOrientationLocked(false)
                .setPrompt(this.getString(R.string.qr_prompt))
                .initiateScan();
        isInit = true;
    }

    @Override
    public void onPermissionDenied(List<String> deniedPermissions) {
        // Denying any of the requested permissions closes the screen.
        finish();
    }
}
