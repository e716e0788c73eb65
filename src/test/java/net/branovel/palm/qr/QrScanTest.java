/*
 * Logs in a member, opens the QR screen from the side menu, and feeds QrDetailActivity a scanner
 * result whose link comes from the shared test data, with the device's last known GPS location set
 * to chosen coordinates. The tests then read what the activity starts or shows: the video detail
 * for a video item, the front detail page for an edit item, a toast naming the place when the
 * device is away from it, and nothing for a link of another host. Each test sets toQr first, and
 * scan builds each QrDetailActivity from it.
 */
package net.branovel.palm.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;

import net.branovel.palm.AppHost;
import net.branovel.palm.R;
import net.branovel.palm.Waits;
import net.branovel.palm.guide.FrontDetailActivity;
import net.branovel.palm.model.Video;
import net.branovel.palm.video.youtube.VideoDetailInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

/** The QR scan from the side menu: the scanned link is verified with the server where the device is. */
public class QrScanTest extends AppHost {
    private Intent toQr;

    @Test
    public void aScannedLinkIsVerifiedAtTheDevicesLocationAndItsResultShown() throws Exception {
        toQr = openQrFromTheSideMenu();
        // Items 0 and 1 of qrContents are a video item and an edit item, each with its link, place
        // name and coordinates.
        JsonObject video = qrContents(0), edit = qrContents(1);
        double lat = video.get("_latitude").getAsDouble(), lng = video.get("_longitude").getAsDouble();

        // At the item's own coordinates the scan is accepted: the video item opens
        // VideoDetailInfoActivity with its Video parcel, and the QR screen finishes.
        QrDetailActivity qr = scan(link(video), lat, lng);
        Intent shown = nextStarted(qr);
        assertEquals(VideoDetailInfoActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(video.get("youtube").getAsString(), ((Video) shown.getParcelableExtra("item")).getYoutubeUrl());
        assertTrue(qr.isFinishing());

        shown = nextStarted(scan(link(edit), lat, lng));
        assertEquals(FrontDetailActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(edit.get("title").getAsString(), shown.getStringExtra("TITLE"));
        // The edit page's META_DATA carries the item's code, the part of its link after the last
        // slash.
        assertTrue(shown.getStringExtra("META_DATA").contains("link=" + code(edit)));

        // Moved 0.1 degree of latitude, about 11 km, the scan is refused: the screen finishes with
        // a toast naming the item's place and starts nothing.
        qr = scan(link(video), lat + 0.1, lng);
        Waits.until("the answer", qr::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(video.get("_place").getAsString()));
        assertNull(shadowOf(qr).getNextStartedActivity());
    }

    @Test
    public void aLinkOfAnotherHostIsNotSent() throws Exception {
        toQr = openQrFromTheSideMenu();
        JsonObject video = qrContents(0);
        // Replacing the app's scheme_mediaquery string with other makes the link point to another
        // host.
        QrDetailActivity qr = scan(link(video).replace(app.getString(R.string.scheme_mediaquery), "other"),
                video.get("_latitude").getAsDouble(), video.get("_longitude").getAsDouble());
        // Runs the main looper about a second in 100 ms steps with short real pauses, time for any
        // request to come back; the screen must still be open with nothing started.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertFalse(qr.isFinishing());
        assertNull(shadowOf(qr).getNextStartedActivity());
    }

    @Test
    public void anEditItemsPageGetsThePlaceWithDecimalPointsWhereTheDeviceWritesCommas() throws Exception {
        toQr = openQrFromTheSideMenu();
        JsonObject edit = qrContents(1);
        double lat = edit.get("_latitude").getAsDouble(), lng = edit.get("_longitude").getAsDouble();
        Locale device = Locale.getDefault();
        // Under the German locale %f writes a decimal comma, so 37.5 gives 37,500000; the page
        // must still end with the US form 37.500000, and finally restores the device's locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            String page = nextStarted(scan(link(edit), lat, lng)).getStringExtra("META_DATA");
            assertTrue(page, page.endsWith(String.format(Locale.US, "&latitude=%f&longitude=%f", lat, lng)));
        } finally {
            Locale.setDefault(device);
        }
    }

    private Intent openQrFromTheSideMenu() throws Exception {
        // The QR button of the side menu starts the QR screen, whose intent is returned.
        Activity menu = sideMenu(loginMember());
        menu.findViewById(R.id.qr).performClick();
        return nextStarted(menu);
    }

    /** Opens the scan with the permissions granted and the device at the place; the scanner returns the link. */
    private QrDetailActivity scan(String link, double latitude, double longitude) throws Exception {
        // Grants the camera and both location permissions, and sets the GPS last known location to
        // the given place before the screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        QrDetailActivity qr = Robolectric.buildActivity(QrDetailActivity.class, toQr).setup().get();
        // setup runs the activity through resume; the first thing it starts is the scanner, which
        // receiveResult answers with the link as a successful scan.
        Intent scanner = nextStarted(qr);
        shadowOf(qr).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, link));
        return qr;
    }

    private static JsonObject qrContents(int i) throws Exception {
        return data().getAsJsonArray("qrContents").get(i).getAsJsonObject();
    }

    private static String link(JsonObject contents) {
        return contents.get("_link").getAsString();
    }

    private static String code(JsonObject contents) {
        // Everything after the last slash: a link ending in /abc gives abc.
        return link(contents).substring(link(contents).lastIndexOf('/') + 1);
    }
}
