/*
 * Startup screen that runs a fixed chain of network steps before routing the user. onCreate
 * records the start time and calls registerDevice, which registers a new random device ID and
 * secret key when none is stored. Completing that registration, or finding an existing pair, leads
 * to checkVersion. A completed version check waits out the rest of the three-second splash; start
 * then sends users without a stored ID or token to login, and checks the others with the server
 * before opening the main screen. Every request is subscribed on the io scheduler and delivered on
 * the main thread, and its observer is passed to requestNetwork.
 */
package net.branovel.palm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

import net.branovel.palm.common.CommonUtils;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.container.BaseActivity;
import net.branovel.palm.login.LoginActivity;
import net.branovel.palm.main.MainActivity;
import net.branovel.palm.model.User;
import net.branovel.palm.model.dto.ResponseDTO;

public class SplashActivity extends BaseActivity {
  /**
   * Wall-clock time at creation, used to compute the splash delay.
   */
  private long startTime;
  
  private void splash() {
    waitSomeTime();
  }
  
  // Keeps the splash screen visible for at least three seconds after creation.
  private void waitSomeTime() {
    Handler handler = new Handler();
    // The delay is three seconds minus the time already spent. For example, 1200 ms after onCreate
    // it waits 1800 ms; past three seconds the delay is negative, so start runs at once.
    handler.postDelayed(() -> start(), 3000L - System.currentTimeMillis() + this.startTime);
  }
  
  private void checkVersion() {
    DisposableObserver<ResponseDTO<Boolean>> disposableObserver = new DisposableObserver<ResponseDTO<Boolean>>() {
        @Override
        public void onNext(ResponseDTO<Boolean> dto) {
          // Returning only ends onNext; onComplete still runs splash after the alert.
          if (!TextUtils.isEmpty(dto.getDetailMessage())) {
            SplashActivity.this.alert(dto.getDetailMessage());
            return;
          } 
          // A null result is handled the same as false.
          if (dto.getResultObject() == null || !dto.getResultObject().booleanValue())
            SplashActivity.this.alertNewVersion(); 
        }
        
        @Override
        public void onError(Throwable e) {
          // On error only unauthorized is called; splash is not reached from this observer.
          SplashActivity.this.unauthorized(e);
        }
        
        @Override
        public void onComplete() {
          SplashActivity.this.splash();
        }
      };
    getNoAuthService().checkVersion(getString(R.string.languageKey), "android", 177).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(disposableObserver);
    requestNetwork(disposableObserver);
  }
  
  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_splash);
    this.startTime = System.currentTimeMillis();
    registerDevice();
  }
  
  private void start() {
    // Both a user ID and a token are needed; if either is empty, the user goes to login.
    if (TextUtils.isEmpty(this.prefManager.getUserId()) || TextUtils.isEmpty(this.prefManager.getToken())) {
      loginActivity();
    } else {
      checkUser();
    } 
  }
  
  private void loginActivity() {
    Intent intent = new Intent(this, LoginActivity.class);
    startActivity(intent);
    // Finishing keeps the splash screen out of the back stack.
    finish();
  }
  
  private void checkUser() {
    DisposableObserver<ResponseDTO<User>> disposableObserver = new DisposableObserver<ResponseDTO<User>>() {
        @Override
        public void onNext(ResponseDTO<User> dto) {
          DLog.i(getClass().getCanonicalName(), dto.getResultCode());
          if (!dto.getResultCode().equals("ok")) {
            SplashActivity.this.loginActivity();
            // Disposing skips onComplete, so the rejected user does not get the main screen too.
            dispose();
            return;
          } 
          SplashActivity.this.getApp().setCurrentUserAndLogin(dto.getResultObject());
          // The token upload runs asynchronously, so main in onComplete does not wait for it.
          if (!SplashActivity.this.getApp().getCurrentUser().isHasPushToken())
            SplashActivity.this.updateFirebaseToken(); 
        }
        
        @Override
        public void onError(Throwable e) {
          SplashActivity.this.unauthorized(e);
          // After an error the user still lands on the login screen.
          SplashActivity.this.loginActivity();
        }
        
        @Override
        public void onComplete() {
          SplashActivity.this.main();
        }
      };
    getNetService().getUser(getToken(), getUUID(), getString(R.string.languageKey)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(disposableObserver);
    requestNetwork(disposableObserver);
  }
  
  private void main() {
    DLog.i("init", "video client");
    Intent intent = new Intent(this, MainActivity.class);
    // These flags start a fresh task, so the main screen is the only activity left.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    finish();
  }
  
  private void registerDevice() {
    String uuid = this.prefManager.getUUID();
    String skey = this.prefManager.getSkey();
    // A stored pair skips registration and goes straight to the version check.
    if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(skey)) {
      DLog.i("uuid", uuid);
      checkVersion();
    } else {
      uuid = UUID.randomUUID().toString();
      // Both values are saved before the request and forgotten again if it fails, so the next
      // launch registers anew.
      this.prefManager.setUUID(uuid);
      skey = CommonUtils.makeSecretKey(16);
      this.prefManager.setSKey(skey);
      DLog.i(getClass().getCanonicalName(), String.format("uuid:%s", uuid));
      DisposableObserver<ResponseDTO<String>> disposableObserver = new DisposableObserver<ResponseDTO<String>>() {
          @Override
          public void onNext(ResponseDTO<String> dto) {
            DLog.i(getClass().getCanonicalName(), dto.getResultCode());
            // A non-ok code clears the pair, yet onComplete still goes on to checkVersion.
            if (!dto.getResultCode().equals("ok"))
              SplashActivity.this.forgetDevice();
          }
          
          @Override
          public void onError(Throwable e) {
            SplashActivity.this.forgetDevice();
            SplashActivity.this.unauthorized(e);
          }
          
          @Override
          public void onComplete() {
            SplashActivity.this.checkVersion();
          }
        };
      getNoAuthService().registerDevice(uuid, getString(R.string.languageKey), uuid, skey, "android").observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(disposableObserver);
      requestNetwork(disposableObserver);
    } 
  }
  
  // Drops a device pair that the server did not register.
  private void forgetDevice() {
    this.prefManager.setUUID("");
    this.prefManager.setSKey("");
  }
  
  @Override
  public boolean needToPreventToCapture() {
    return false;
  }
  
  private void updateFirebaseToken() {
    // The completion listener runs on the main thread, where sendFirebaseToken starts the upload
    // request.
    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> sendFirebaseToken(task));
  }
  
  private void sendFirebaseToken(Task<String> task) {
    // A failed fetch, e.g. without network, has no token: getResult would throw. The next start asks again.
    if (!task.isSuccessful())
      return;
    String token = task.getResult();
    DisposableObserver<ResponseDTO<Boolean>> disposableObserver = new DisposableObserver<ResponseDTO<Boolean>>() {
        @Override
        public void onError(Throwable e) {
          DLog.e("firebaseToken", e.getMessage());
        }
        
        @Override
        public void onComplete() {
          DLog.e("firebaseToken", "complete:" + token);
        }
        
        @Override
        public void onNext(ResponseDTO<Boolean> dto) {}
      };
    getNetService().addToken(getToken(), getUUID(), getString(R.string.languageKey), token).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(disposableObserver);
    requestNetwork(disposableObserver);
  }
}
