/*
 * Launch screen. It shows a fixed message twice as toasts and installs the AndroidX splash screen,
 * which stays up while a DeviceInfoProvider condition holds. It then opens MainActivity if the
 * "isShowedStartPage" preference is set, or StartingActivity if not, and finishes itself.
 */
package com.garlanor.obvofen;

import app.battery4.AppSettings;
import app.concurrent.BaseActivity;
import app.device.DeviceInfoProvider;

import com.garlanor.obvofen.startingactivity.StartingActivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

public class SplashScreen extends BaseActivity {
  /**
   * Decodes the same Base64 constant twice and shows each result as a long toast; it always
   * returns true, and onCreate ignores the result.
   */
  public boolean isLoaded() {
    byte[] name = Base64.decode("R2FtZURWQS5jb20=", 0);
    String text = new String(name);
    Toast.makeText(SplashScreen.this, text, Toast.LENGTH_LONG).show();
    byte[] appname = Base64.decode("R2FtZURWQS5jb20=", 0);
    String apptext = new String(appname);
    Toast.makeText(SplashScreen.this, apptext, Toast.LENGTH_LONG).show();
    return true;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    isLoaded();

    // The splash (the platform's on API 31 and later) is installed before super.onCreate.
    final androidx.core.splashscreen.SplashScreen splashScreen = androidx.core.splashscreen.SplashScreen.installSplashScreen(this);

    super.onCreate(savedInstanceState);
    splashScreen.setKeepOnScreenCondition(new DeviceInfoProvider(15));

    AppSettings settings = AppSettings.getInstance(this);

    // The preference defaults to false, so a first run goes to StartingActivity.
    startActivity(settings.sharedPreferences.getBoolean("isShowedStartPage", false) ?
        new Intent(this, MainActivity.class) :
        new Intent(this, StartingActivity.class));
    // Finishing removes the splash from the back stack, so Back does not return to it.
    finish();
  }
}
