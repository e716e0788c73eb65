/*
 * Runs the sign-in screen: login sends the entered id and password to the unauthenticated service
 * and, on an ok result, stores the returned token, prepares the player's playlist and calls
 * checkUser. That call fetches the user with the token, records them as the current user and
 * starts MainActivity before closing this screen. If login answers RC0105, registerDevice stores a
 * device id and secret key if they are missing, registers them and runs login again on ok. Each
 * request works on an io thread, reports on the main thread and is passed to requestNetwork after
 * subscribing.
 */
package net.branovel.palm.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.UUID;

import net.branovel.palm.R;
import net.branovel.palm.common.CommonUtils;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.container.BaseActivity;
import net.branovel.palm.main.MainActivity;
import net.branovel.palm.model.User;
import net.branovel.palm.model.dto.ResponseDTO;
import net.branovel.palm.webview.WebviewActivity;

public class LoginActivity extends BaseActivity {


    private EditText id, password;
    private TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        id = findViewById(R.id.id);
        password = findViewById(R.id.password);
        version = findViewById(R.id.version);
        // Returning false leaves the Done action unconsumed, so the keyboard's default handling
        // still runs after login starts.
        password.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                login();
            }
            return false;
        });

        findViewById(R.id.login).setOnClickListener(v -> login());
        findViewById(R.id.register).setOnClickListener(v -> register());
        findViewById(R.id.reset_password).setOnClickListener(v -> resetPassword());
        // Tapping anywhere in the field's container focuses the field and asks for the soft
        // keyboard; getSystemService may return null, hence the check.
        findViewById(R.id.id_container).setOnClickListener(v -> {
            id.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(id, 0);
            }
        });
        findViewById(R.id.password_container).setOnClickListener(v -> {
            password.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(password, 0);
            }
        });
        showVersion();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so a stored user id is filled in again and
        // focus moves to the password field, which is the only field left to type.
        String userId = prefManager.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            id.setText(userId);
            password.requestFocus();
        }
    }

    private void login() {
        String userId = id.getText().toString();
        String psw = password.getText().toString();

        // Empty fields are caught here with a toast and no request is sent; whitespace-only input
        // is not empty and passes.
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(this, R.string.email_id, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(psw)) {
            Toast.makeText(this, R.string.password, Toast.LENGTH_SHORT).show();
            return;
        }
        DLog.i("JLPalm", getUUID());
        // subscribeOn puts the network call on the io scheduler and observeOn delivers onNext and
        // onError on the main thread, so the observer below can touch views.
        Observable<ResponseDTO<String>> observable =
                getNoAuthService().login(
                        getUUID(),
                        getString(R.string.languageKey),
                        userId, psw)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io());
        DisposableObserver<ResponseDTO<String>> disposableObserver = new DisposableObserver<ResponseDTO<String>>() {
            @Override
            public void onNext(ResponseDTO<String> stringResponseDTO) {
                DLog.i(getClass().getCanonicalName(), stringResponseDTO.getResultCode());
                hideProgress();
                // The result code picks the next step: ok continues to checkUser, RC0105 goes to
                // device registration, and any other code shows the server's message in an alert.
                switch (stringResponseDTO.getResultCode()) {
                    case "ok":
                        String token = stringResponseDTO.getResultObject();
                        // The token is stored before checkUser, which reads it back through
                        // getToken for its request.
                        prefManager.setToken(token);
                        player.initPlaylist(userId);
                        checkUser();
                        break;
                    case "RC0105": {
                        registerDevice();
                        break;
                    }
                    default:
                        alert(stringResponseDTO.getResultMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                DLog.e("JLPalm", Arrays.toString(e.getStackTrace()));
                // Network and parsing failures end here; no token is stored and the screen stays
                // open.
                unauthorized(e);

            }

            @Override
            public void onComplete() {
            }
        };
        // The observer is subscribed first and then given to requestNetwork, which receives the
        // same live subscription.
        observable.subscribeWith(disposableObserver);
        requestNetwork(disposableObserver);
    }

    /**
     * Second step of a successful login: its request authenticates with the token that login just
     * stored.
     */
    private void checkUser() {

        Observable<ResponseDTO<User>> observable = getNetService()
                .getUser(getToken(),
                        getUUID(),
                        getString(R.string.languageKey))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        DisposableObserver<ResponseDTO<User>> disposableObserver = new DisposableObserver<ResponseDTO<User>>() {
            @Override
            public void onNext(ResponseDTO<User> userResponseDTO) {
                DLog.i(getClass().getCanonicalName(), userResponseDTO.getResultCode());
                hideProgress();
                // For a non-ok result, no current user is set and MainActivity is not started;
                // disposing skips onComplete, so this screen stays open for another login.
                if (!userResponseDTO.getResultCode().equals("ok")) {
                    dispose();
                    return;
                }
                User user = userResponseDTO.getResultObject();
                // Only an ok result reaches here, so the current user is set only for a user the
                // server returned.
                getApp().setCurrentUserAndLogin(user);
                Bundle bundle = new Bundle();
                bundle.putString("userId", prefManager.getUserId());
                getFirebaseAnalytics().logEvent("login", bundle);

                // MainActivity receives the same User object as a serializable extra under the key
                // "user".
                Bundle bundleSend = new Bundle();
                bundleSend.putSerializable("user", user);
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.putExtras(bundleSend);

                startActivity(intent);


            }

            @Override
            public void onError(Throwable e) {
                unauthorized(e);
            }

            @Override
            public void onComplete() {
                // Reached only after an ok onNext, because the non-ok path disposes first;
                // clearing the password and finishing keeps this screen out of the back stack
                // behind MainActivity.
                password.setText("");
                finish();
            }
        };


        observable.subscribeWith(disposableObserver);
        requestNetwork(disposableObserver);
    }

    /**
     * Opens the registration page in WebviewActivity; the page address comes from formatting the
     * register_page string with the language key, and it is passed as META_DATA with the title as
     * TITLE.
     */
    private void register() {

        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("TITLE", getString(R.string.register));
        String url = String.format(getString(R.string.register_page), getString(R.string.languageKey));
        DLog.i(getClass().getCanonicalName(), url);
        intent.putExtra("META_DATA", url);
        startActivity(intent);
    }

    private void resetPassword() {

        // An empty bundle is logged, so the analytics event records only that reset was opened.
        Bundle bundle = new Bundle();
        getFirebaseAnalytics().logEvent("resetPassword", bundle);
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("TITLE", getString(R.string.reset_password));
        String url = String.format(getString(R.string.reset_password_page), getString(R.string.languageKey));
        DLog.i(getClass().getCanonicalName(), url);
        intent.putExtra("META_DATA", url);
        startActivity(intent);

    }

    /**
     * Builds the version label from the package's version name and version code, e.g. name 2.1 and
     * code 30 give "v2.1 (30)".
     */
    private void showVersion() {
        String packageName = getPackageName();
        PackageInfo packageInfo = null;
        String ver = "";
        String code = "";
        try {
            packageInfo = getPackageManager().getPackageInfo(packageName, 0);
            ver = packageInfo.versionName;
            code = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // no build number shown
            code = "";
        }
        String versionText = String.format("v%s%s", ver, (TextUtils.isEmpty(code) ? "" : " (" + code + ")"));
        version.setText(versionText);
    }

    @Override
    public boolean needToPreventToCapture() {
        return false;
    }

    /**
     * Makes sure a device id and a secret key exist in preferences, generating a random UUID or a
     * key from makeSecretKey(16) only for the one that is missing. It then registers them through
     * the unauthenticated service; it is reached from login's RC0105 result.
     */
    public void registerDevice() {

        String deviceId = prefManager.getUUID();
        String key = prefManager.getSkey();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            prefManager.setUUID(deviceId);
        }
        if (TextUtils.isEmpty(key)) {
            key = CommonUtils.makeSecretKey(16);
            prefManager.setSKey(key);
        }
        DLog.i(getClass().getCanonicalName(), String.format("uuid:%s", deviceId));
        // The stored device id is passed as both the first and third argument, together with the
        // key and the literal "android".
        Observable<ResponseDTO<String>> observable =
                getNoAuthService().registerDevice(deviceId,
                        getString(R.string.languageKey),
                        deviceId,
                        key,
                        "android").observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io());
        DisposableObserver<ResponseDTO<String>> disposableObserver = new DisposableObserver<ResponseDTO<String>>() {
            @Override
            public void onNext(ResponseDTO<String> stringResponseDTO) {
                DLog.i(getClass().getCanonicalName(), stringResponseDTO.getResultCode());
                hideProgress();
                switch (stringResponseDTO.getResultCode()) {
                    case "ok":
                        // Login runs again with whatever the id and password fields hold at this
                        // moment.
                        login();
                        break;
                    case "RC0201": {
                        // drop the stored device identity and register anew
                        prefManager.setUUID("");
                        prefManager.setSKey("");
                        // Both values are now empty, so this call generates a new UUID and key
                        // before registering again; each further RC0201 reply repeats the cycle.
                        registerDevice();
                        break;
                    }
                    default:
                        alert(stringResponseDTO.getResultMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed registration request ends here and does not retry login.
                unauthorized(e);
            }

            @Override
            public void onComplete() {
            }
        };
        observable.subscribeWith(disposableObserver);
        requestNetwork(disposableObserver);
    }
}
