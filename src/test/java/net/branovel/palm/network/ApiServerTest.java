/*
 * Runs the app's NetService and NoAuthService, as ApiModule builds them, against the stub server
 * on each test's own port. Each test registers a fresh device id and secret key, and logs in for a
 * token. It then calls user, paged-list, key and download endpoints, and checks the answers end to
 * end. That includes decrypting a downloaded sound with the key the server hands out.
 */
package net.branovel.palm.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import net.branovel.palm.R;
import net.branovel.palm.common.CommonUtils;
import net.branovel.palm.di.ApiModule;
import net.branovel.palm.di.ApiModule_ProvideCallAdapterFactoryFactory;
import net.branovel.palm.di.ApiModule_ProvideConverterFactoryFactory;
import net.branovel.palm.di.ApiModule_ProvideNetServiceFactory;
import net.branovel.palm.di.ApiModule_ProvideNoAuthServiceFactory;
import net.branovel.palm.model.Page;
import net.branovel.palm.model.Sound;
import net.branovel.palm.model.dto.ResponseDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import palmstub.StubServer;
import retrofit2.HttpException;

/** The app's own NetService/NoAuthService (built by ApiModule) against the stand-in server at R.string.baseAPI. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiServerTest {
    private static final String LANG = "en";
    private final String uuid = UUID.randomUUID().toString();
    /**
     * The device's 16-length secret key. It is sent with registerDevice, and the emkey is later
     * decoded with it.
     */
    private final String skey = CommonUtils.makeSecretKey(16);
    private StubServer server;
    private NetService net;
    private NoAuthService noAuth;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The stub listens on the port of R.string.baseAPI, the address the services built below
        // call.
        server = StubServer.start(Uri.parse(context.getString(R.string.baseAPI)).getPort());
        ApiModule module = new ApiModule();
        // The generated provider methods are called directly with one module instance, so no
        // injection graph is needed. Each service gets a plain OkHttpClient.
        net = ApiModule_ProvideNetServiceFactory.provideNetService(module, context, new OkHttpClient(),
                ApiModule_ProvideCallAdapterFactoryFactory.provideCallAdapterFactory(module),
                ApiModule_ProvideConverterFactoryFactory.provideConverterFactory(module));
        noAuth = ApiModule_ProvideNoAuthServiceFactory.provideNoAuthService(module, context, new OkHttpClient(),
                ApiModule_ProvideCallAdapterFactoryFactory.provideCallAdapterFactory(module),
                ApiModule_ProvideConverterFactoryFactory.provideConverterFactory(module));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String login() {
        // The device must be registered before login. The same uuid is passed both as the device
        // id and as the following argument.
        assertEquals("ok", noAuth.registerDevice(uuid, LANG, uuid, skey, "android").blockingFirst().getResultCode());
        ResponseDTO<String> login = noAuth.login(uuid, LANG, "member@palm.test", "palm1234").blockingFirst();
        assertEquals("ok", login.getResultCode());
        // A successful login's result object is the auth token that the NetService calls take
        // first.
        return login.getResultObject();
    }

    @Test
    public void loginThenUserAndPagedList() {
        String token = login();
        assertEquals("Mary", net.getUser(token, uuid, LANG).blockingFirst().getResultObject().name());

        Page<Sound> first = net.newSound(token, uuid, LANG, 0).blockingFirst().getResultObject();
        Page<Sound> second = net.newSound(token, uuid, LANG, 1).blockingFirst().getResultObject();
        // Page 0 is full at 30 rows and is not the last page.
        assertEquals(30, first.content.size()); // the rows the app's lists ask for at a time (InfiniteScrollListener)
        assertFalse(first.last);
        assertTrue(second.last);
        // The second page is the last, so there are two pages: number 1 plus 1 equals totalPages
        // 2.
        assertEquals(second.number + 1, first.totalPages);
        // newest first: the second page goes on where the first ends
        assertTrue(first.content.get(0).getSoundId() > first.content.get(29).getSoundId());
        assertTrue(first.content.get(29).getSoundId() > second.content.get(0).getSoundId());
    }

    @Test
    public void wrongTokenGets401() {
        login();
        try {
            net.getUser("not-a-token", uuid, LANG).blockingFirst();
            // This is reached only if the call wrongly succeeds. Retrofit reports a non-2xx answer
            // as an HttpException that carries the status code.
            fail("no 401");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
    }

    @Test
    public void emkeyDecryptsDownloadedSound() throws Exception {
        String token = login();
        Sound sound = net.newSound(token, uuid, LANG, 0).blockingFirst().getResultObject().content.get(0);
        String emkey = net.getEmkey(token, uuid, LANG, sound.getSoundId()).blockingFirst().getResultObject();
        byte[] encrypted;
        // The pad file is fetched with a plain client and no auth headers. try-with-resources
        // closes the response body.
        try (Response res = new OkHttpClient().newCall(new Request.Builder().url(sound.getPadUrl()).build()).execute()) {
            encrypted = res.body().bytes();
        }
        assertEquals(sound.getPadSize(), encrypted.length);

        // decode(skey, emkey) recovers the content key from the emkey, and that key then decrypts
        // the downloaded stream.
        byte[] plain = CommonUtils.decrypt(CommonUtils.decode(skey, emkey), new ByteArrayInputStream(encrypted)).readAllBytes();
        assertEquals("RIFF", new String(plain, 0, 4, StandardCharsets.US_ASCII));
        assertEquals("WAVE", new String(plain, 8, 4, StandardCharsets.US_ASCII));
        // In a RIFF file, bytes 4 to 7 hold the little-endian size of everything after the first 8
        // bytes. So a 44-byte WAV file must read 36.
        assertEquals(plain.length - 8, (plain[4] & 0xFF) | (plain[5] & 0xFF) << 8 | (plain[6] & 0xFF) << 16 | (plain[7] & 0xFF) << 24);
    }
}
