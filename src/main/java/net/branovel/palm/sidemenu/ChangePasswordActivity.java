/*
 * Changes the signed-in user's password using three fields: the current password, the new password
 * and its confirmation. A watcher on each field tracks whether it has at least 8 characters with
 * at least one digit and one ASCII letter. The confirmation must also equal the new password.
 * checkNextButton colors the done button with the accent color only while all three flags are
 * true. Tapping done runs register(), which repeats its checks on the field text, then calls
 * changePassword with the user id read from preferences and shows a dialog on an "ok" result.
 */
package net.branovel.palm.sidemenu;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.container.BaseActivity;
import net.branovel.palm.model.dto.ResponseDTO;

public class ChangePasswordActivity extends BaseActivity {

    private View done;
    private TextView guide;
    private EditText oldPasswordField, passwordField, password2Field;

    /**
     * Latest text of the new-password and confirmation fields. The confirmation watcher compares
     * password2 against password.
     */
    private String password, password2;

    private String oldPassword = "";
    /**
     * Each flag is reset to false on every edit of its field and set true only after that field's
     * checks pass.
     */
    private boolean validOldPassword = false, validPassword = false, validPassword2 = false;
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        setProgressBar();
        setSupportActionBar(findViewById(R.id.toolbar));
        userId = prefManager.getUserId();
        guide = findViewById(R.id.guide);
        done = findViewById(R.id.done);

        oldPasswordField = findViewById(R.id.old_password);
        passwordField = findViewById(R.id.password);
        password2Field = findViewById(R.id.password2);

        oldPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // The flag is cleared before anything else, so a failed check below leaves it
                // false.
                validOldPassword = false;
                oldPassword = s.toString();
                // The button turns gray again as soon as this field no longer holds.
                checkNextButton();

                // matches() tests the whole text. Both lookaheads require a digit and a letter
                // somewhere, and ".{8,}" requires at least 8 characters. For example, "abcd1234"
                // passes, "abcdefgh" fails for lack of a digit, and "abc123" fails on length.
                Pattern pattern = Pattern.compile("(?=.*[0-9])(?=.*[a-zA-Z]).{8,}");
                Matcher matcher = pattern.matcher(oldPassword);
                if(!matcher.matches()) {
                    // A rule hint for the first two fields is shown in gray; the confirmation
                    // field uses red.
                    displayHelp(R.string.password_condition, R.color.gray2);
                    return;
                }else {
                    validOldPassword = true;
                    // The second call repaints the button now that this field counts as valid. It
                    // also clears the guide, removing any earlier hint.
                    checkNextButton();
                }
            }
        });

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Same order as the current-password watcher: clear the flag, repaint, then test
                // the text.
                validPassword = false;
                password = s.toString();
                checkNextButton();

                Pattern pattern = Pattern.compile("(?=.*[0-9])(?=.*[a-zA-Z]).{8,}");
                Matcher matcher = pattern.matcher(password);
                if(!matcher.matches()) {
                    displayHelp(R.string.password_condition, R.color.gray2);
                    return;
                }else {
                    validPassword = true;
                    checkNextButton();
                }
            }
        });

        password2Field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                validPassword2 = false;
                password2 = s.toString();
                checkNextButton();

                Pattern pattern = Pattern.compile("(?=.*[0-9])(?=.*[a-zA-Z]).{8,}");
                Matcher matcher = pattern.matcher(password2);
                if(!matcher.matches()) {
                    // The format hint is checked before the match, so a short confirmation shows
                    // the rule rather than the mismatch message.
                    displayHelp(R.string.password_condition, android.R.color.holo_red_dark);
                    return;
                }
                // The confirmation is compared with the new password as last stored by its
                // watcher, and only when this field changes. For example, "abcd1234" against
                // "abcd1235" passes the pattern but shows password_different.
                if(!password2.equals(password)) {
                    displayHelp(R.string.password_different, android.R.color.holo_red_dark);
                }else{
                    validPassword2 = true;
                    checkNextButton();
                }
            }
        });

        // The button responds to clicks whatever its color, because register() runs its own
        // checks.
        done.setOnClickListener(this::register);
    }

    @Override
    public boolean needToPreventToCapture() {
        return true;
    }

    private void register(View v) {
        String oldPass = oldPasswordField.getText().toString();
        String newPass = passwordField.getText().toString();
        String confirmPass = password2Field.getText().toString();

        // The checks run in order: all fields filled, new password equals confirmation, then the
        // pattern. The first failure shows its hint and stops. Only the new password is tested
        // against the pattern here.
        if(TextUtils.isEmpty(oldPass) || TextUtils.isEmpty(newPass) || TextUtils.isEmpty(confirmPass)) {
            displayHelp(R.string.input_password, R.color.info_text);
            return;
        }
        if(!newPass.equals(confirmPass)) {
            displayHelp(R.string.password_different, R.color.info_text);
            return;
        }
        Pattern pattern = Pattern.compile("(?=.*[0-9])(?=.*[a-zA-Z]).{8,}");
        Matcher matcher = pattern.matcher(newPass);
        if(!matcher.matches()) {
            displayHelp(R.string.password_condition, R.color.info_text);
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden using the window token of the clicked button.
        if(inputMethodManager != null) inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

        showProgress();
        // The confirmation is sent to the server along with the old and new passwords.
        Observable<ResponseDTO<Boolean>> observable = getNetService().changePassword(getToken(), getUUID(), getString(R.string.languageKey),
                userId, oldPass, newPass, confirmPass)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());

        DisposableObserver observer = new DisposableObserver<ResponseDTO<Boolean>>() {
            @Override
            public void onNext(ResponseDTO<Boolean> responseDTO) {
                DLog.i(getClass().getCanonicalName(), responseDTO.getResultCode());
                hideProgress();
                // A result code of "ok" leads to the confirmation dialog. Any other code shows the
                // server's message in the guide text.
                if(responseDTO.getResultCode().equals("ok")) {
                    changeDone();
                }else {
                    guide.setText(responseDTO.getResultMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                unauthorized(e);
            }

            @Override
            public void onComplete() { }
        };
        observable.subscribeWith(observer);
        requestNetwork(observer);
    }

    /**
     * Same as in the profile screen: 0 clears the guide text, and the color id is applied in both
     * cases.
     */
    private void displayHelp(int message, int resourceId) {
        if(message == 0) {
            guide.setText("");
        }else {
            guide.setText(message);
        }
        guide.setTextColor(ContextCompat.getColor(this, resourceId));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_close, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.close:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        closeFromRight();
    }

    /**
     * Each call clears the guide and resets the button to gray before deciding. Callers that want
     * a hint visible must call displayHelp after this, as the watchers do.
     */
    private void checkNextButton() {
        guide.setText("");
        done.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
        if(validPassword && validPassword2 && validOldPassword) {
            done.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
        }
    }

    private void changeDone() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.change_password_done_message)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                    // The activity closes only after the user confirms the success dialog.
                    finish();
                })
                .show();
    }
}
