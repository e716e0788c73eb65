/*
 * Edits the user's profile (nickname, contact number, department, position) and sends it to the
 * server. The profile arrives as a serialized User under "item" in the launching intent. onCreate
 * fills the fields from that User and attaches a watcher that checks the phone format on each edit
 * and shows a hint in the guide text. The toolbar's done item calls save(), which copies the
 * fields into the same User and calls updateInfo. On an "ok" result, registerDone() hands the
 * updated User back as the activity result.
 */
package net.branovel.palm.sidemenu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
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
import net.branovel.palm.model.User;
import net.branovel.palm.model.dto.ResponseDTO;

public class ChangeInfoActivity extends BaseActivity {

    private TextView guide;
    private User user;

    private EditText nicknameField;
    private EditText phoneField;
    private EditText departmentField;
    private EditText positionField;

    /**
     * Latest text of the phone field, written by the watcher on every edit.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_info);

        setProgressBar();
        setSupportActionBar(findViewById(R.id.toolbar));
        // The result starts as canceled, so the caller gets RESULT_CANCELED unless registerDone
        // later replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        if(intent == null) return;

        // Precondition: the launching intent carries the User under "item". All four fields below
        // are filled straight from it.
        user = (User) intent.getSerializableExtra("item");
        guide = findViewById(R.id.guide);
        nicknameField = findViewById(R.id.nickname);
        phoneField = findViewById(R.id.phone);
        departmentField = findViewById(R.id.department);
        positionField = findViewById(R.id.poisiton);

        nicknameField.setText(user.getNickName());
        phoneField.setText(user.getContactNo());
        departmentField.setText(user.getDepartment());
        positionField.setText(user.getPosition());

        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                phone = s.toString();

                // The pattern accepts digits only, and also the empty string. Together with the
                // checks below, a number passes only when it is all digits, starts with "01" and
                // has at least 10 characters. For example, "0101234567" passes, while "021234567"
                // stops at the prefix check.
                Pattern numberPattern = Pattern.compile("^[0-9]*");
                Matcher numberMatcher = numberPattern.matcher(phone);
                if(!numberMatcher.matches()) {
                    // Each failed check shows the same hint in red and returns early, so later
                    // checks are skipped.
                    displayHelp(R.string.phone_hint, android.R.color.holo_red_dark);
                    return;
                }
                if(!phone.startsWith("01")) {
                    displayHelp(R.string.phone_hint, android.R.color.holo_red_dark);
                    return;
                }
                if(phone.length() < 10) {
                    displayHelp(R.string.phone_hint, android.R.color.holo_red_dark);
                    return;
                }
                // A number that passes clears the hint left by an earlier one.
                displayHelp(0, R.color.info_text);
            }
        });
    }

    @Override
    public boolean needToPreventToCapture() {
        return true;
    }

    /**
     * Only an empty phone number stops the save here. The nickname, department and position may be
     * empty.
     */
    private void save() {
        String nickname = nicknameField.getText().toString();
        String phoneNo = phoneField.getText().toString();
        if(TextUtils.isEmpty(phoneNo)) {
            displayHelp(R.string.empty_phone, R.color.info_text);
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(inputMethodManager != null) inputMethodManager.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);

        String department = departmentField.getText().toString();
        String position = positionField.getText().toString();

        // The User is changed in place before the request is sent, so these values are what
        // registerDone passes back to the caller.
        user.setNickName(nickname);
        user.setContactNo(phoneNo);
        user.setDepartment(department);
        user.setPosition(position);

        showProgress();
        // The request runs on an IO thread and its result is delivered on the main thread, so
        // onNext can update the views directly.
        Observable<ResponseDTO<Boolean>> observable = getNetService().updateInfo(getToken(), getUUID(), getString(R.string.languageKey),
                nickname, phoneNo, department, position)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());

        DisposableObserver observer = new DisposableObserver<ResponseDTO<Boolean>>() {
            @Override
            public void onNext(ResponseDTO<Boolean> responseDTO) {
                DLog.i(getClass().getCanonicalName(), responseDTO.getResultCode());
                hideProgress();
                // A result code of "ok" means success. Any other code puts the server's message
                // into the guide text.
                if(responseDTO.getResultCode().equals("ok")) {
                    registerDone();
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
     * A message id of 0 clears the guide instead of looking up a string. The color is applied in
     * both cases, so resourceId must be a valid color resource even when clearing.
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
        getMenuInflater().inflate(R.menu.menu_save_close, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Close finishes and leaves the result canceled; done runs save(). Every item returns
        // true, so it counts as handled.
        switch (item.getItemId()) {
            case R.id.close:
                finish();
                break;

            case R.id.done:
                save();
                break;
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        closeFromRight();
    }

    private void registerDone() {
        Bundle bundle = new Bundle();
        // The updated User goes back under the same "item" key it arrived under.
        bundle.putSerializable("item", user);

        Intent intent = new Intent();
        intent.putExtras(bundle);

        setResult(RESULT_OK, intent);

        new AlertDialog.Builder(this)
                .setMessage(R.string.done)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                    // The activity finishes only after the dialog is confirmed, and the RESULT_OK
                    // set above is delivered with that finish.
                    finish();
                })
                .show();
    }
}
