/*
 * Exercises DownloadManager against a real HTTP server on a loopback port and records every
 * DownloadProgress the manager's subject emits. One test expects a successful download to end in a
 * single done event carrying the cached file with the served bytes, after progress values that
 * strictly rise to 100. The other expects an unserved path to end in one done event with no data
 * and an empty cache folder.
 */
package net.branovel.palm.common.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DownloadManagerTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /**
     * Filled in serve with each index cast to byte, so the content cycles through 0..255 and any
     * shifted or dropped chunk fails the byte comparison.
     */
    private final byte[] body = new byte[50_000];

    @Before
    public void serve() throws Exception {
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/sound.mp3", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void downloadsIntoTheCacheWithRisingProgressThenOneDoneEvent() throws Exception {
        DownloadManager manager = new DownloadManager(folder.getRoot());
        List<DownloadProgress<File>> events = new ArrayList<>();
        manager.getSubject().subscribe(events::add);

        // The events are read right after the call with no wait, so this test expects download to
        // have emitted everything by the time it returns. The query string must not reach the
        // cached file's name, which must be sound.mp3.
        manager.download(base + "/files/sound.mp3?v=2");

        DownloadProgress<File> last = events.get(events.size() - 1);
        assertTrue(last.isDone());
        assertEquals(new File(folder.getRoot(), "sound.mp3"), last.getData());
        assertArrayEquals(body, Files.readAllBytes(last.getData().toPath()));
        // Every event before the last must not be done, must be strictly above the previous one
        // and at most 100, and the last of them must equal 100. So 40, 80, 100 passes, while 40,
        // 40, 100 or 40, 80 fails; at least one progress event is therefore required.
        float previous = 0;
        for (DownloadProgress<File> event : events.subList(0, events.size() - 1)) {
            assertFalse(event.isDone());
            assertTrue(event.getProgress() > previous && event.getProgress() <= 100f);
            previous = event.getProgress();
        }
        assertEquals(100f, previous, 0.001f);
    }

    @Test
    public void aMissingFileEndsDoneWithoutDataAndLeavesNothingBehind() {
        DownloadManager manager = new DownloadManager(folder.getRoot());
        List<DownloadProgress<File>> events = new ArrayList<>();
        manager.getSubject().subscribe(events::add);

        // No context matches this path, so the HTTP server answers 404 itself.
        manager.download(base + "/files/missing.mp3");

        assertEquals(1, events.size());
        assertTrue(events.get(0).isDone());
        assertNull(events.get(0).getData());
        // An empty folder shows that no partial file was left.
        assertEquals(0, folder.getRoot().list().length);
    }
}
