package net.branovel.palm.sidemenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import net.branovel.palm.R;
import net.branovel.palm.common.container.BaseActivity;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.login.LoginActivity;
import net.branovel.palm.model.User;
import net.branovel.palm.qr.QrDetailActivity;
import net.branovel.palm.sidemenu.purchased.PurchasedSectionFragment;
import net.branovel.palm.store.StoreFragment;

/**
 * Side menu opened from the main toolbar. Rows open the account screens and the QR scan, show the
 * purchased items or the store in place of the rows, and log out.
 */
public class SideMenuActivity extends BaseActivity {
    private static final int REQUEST_CHANGE_INFO = 1;

    private View menu;
    private TextView userName;
    private CharSequence menuTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_side_menu);

        setProgressBar();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        menuTitle = getTitle();

        menu = findViewById(R.id.menu);
        userName = findViewById(R.id.user_name);
        showUser();

        findViewById(R.id.change_info).setOnClickListener(v -> changeInfo());
        findViewById(R.id.change_password).setOnClickListener(v -> open(ChangePasswordActivity.class));
        findViewById(R.id.purchased).setOnClickListener(v -> showFragment(v, new PurchasedSectionFragment()));
        findViewById(R.id.store).setOnClickListener(v -> showFragment(v, new StoreFragment()));
        findViewById(R.id.qr).setOnClickListener(v -> open(QrDetailActivity.class));
        findViewById(R.id.logout).setOnClickListener(v -> logout());
    }

    @Override
    public boolean needToPreventToCapture() {
        return true;
    }

    private void showUser() {
        // Until MainActivity has loaded the user, only the saved id is known.
        User user = getApp().getCurrentUser();
        userName.setText(user != null ? user.getNickName() : prefManager.getUserId());
    }

    private void open(Class<?> activity) {
        startActivity(new Intent(this, activity));
        openFromRight();
    }

    private void changeInfo() {
        // ChangeInfoActivity edits the User it is given, so there is nothing to open without one.
        User user = getApp().getCurrentUser();
        if (user == null) return;
        Intent intent = new Intent(this, ChangeInfoActivity.class);
        intent.putExtra("item", user);
        startActivityForResult(intent, REQUEST_CHANGE_INFO);
        openFromRight();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a saved change comes back as RESULT_OK, with the edited user under "item".
        if (requestCode == REQUEST_CHANGE_INFO && resultCode == RESULT_OK && data != null) {
            getApp().setCurrentUserAndLogin((User) data.getSerializableExtra("item"));
            showUser();
        }
    }

    /**
     * The fragment takes the place of the rows until Back or Up brings them back.
     */
    private void showFragment(View row, BaseFragment fragment) {
        menu.setVisibility(View.GONE);
        setTitle(((TextView) row).getText());
        replaceFragment(fragment);
    }

    private void logout() {
        // The token goes with the user, so the next start asks for a login instead of resuming.
        getApp().logout();
        prefManager.setToken("");
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (menu.getVisibility() != View.VISIBLE) {
            if (fragment != null) getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            menu.setVisibility(View.VISIBLE);
            setTitle(menuTitle);
            return;
        }
        finish();
        closeFromLeft();
    }
}
