/*
 * Shows a full-screen alarm over the lock screen, either for low battery or for charging, chosen
 * by the "isLow" intent extra. onCreate wakes and unlocks the screen, fills a circular level
 * indicator and text from BatteryMonitor, and wires three dismiss buttons. It then starts sound
 * and vibration and registers a receiver for power connect and disconnect. The ringtone and
 * vibrator fields are shared by playAlarm, startVibration and stopAlarm. Regaining window focus
 * restarts sound and vibration, losing focus stops them, and onDestroy stops them and unregisters
 * the receiver.
 */
package com.garlanor.obvofen;

import app.battery.BatteryMonitor;
import app.battery4.AppSettings;
import cache.ActivityHelper;
import app.concurrent.BaseActivity;
import app.concurrent.BatteryChangeReceiver;
import app.date.DateFormatting;
import theme.ThemeColors;
import app.ui.ActivityWindowUtils;
import app.ui.AlarmDismissListener;
import app.util.AppUtils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.Objects;

public class AlarmActivity extends BaseActivity {
  /**
   * Set by playAlarm and reused when focus returns; stays null if no sound resolves, and onDestroy
   * resets it to null.
   */
  public Ringtone ringtone;
  public Vibrator vibrator;
  public BatteryMonitor batteryInfo;
  /**
   * Selects the low or charge variant of every sound, repeat and vibration setting; a missing
   * "isLow" extra reads as false, which means a charging alarm.
   */
  public boolean isLowBattery;
  public AppSettings settings;

  public final BatteryChangeReceiver
      batteryReceiver = new BatteryChangeReceiver(this, 10);

  /**
   * Tries sounds in order: the configured one unless it equals the standard-sound string, then the
   * default alarm, then the default ringtone; if none resolves, nothing plays. Ringtone.setLooping
   * exists only from API 28, so older devices play once.
   */
  public final void playAlarm() {
    final String soundPath = isLowBattery
        ? settings.lowAlarmSound
        : settings.chargeAlarmSound;

    final Uri notificationUri = Uri.parse(soundPath);

    // For the standard-sound setting the parsed Uri is ignored and ringtone keeps its current
    // value, which is null on the first call, so the default alarm is used.
    if (!Objects.equals(soundPath, getString(R.string.setting_standard_sound))) {
      ringtone = RingtoneManager.getRingtone(getApplicationContext(), notificationUri);
    }

    if (ringtone == null) {
      final Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
      ringtone = RingtoneManager.getRingtone(getApplicationContext(), defaultUri);
    }
    if (ringtone == null) {
      final Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
      ringtone = RingtoneManager.getRingtone(getApplicationContext(), defaultUri);
    }

    if (Build.VERSION.SDK_INT >= 28 && ringtone != null) {
      final boolean isRepeat = isLowBattery
          ? settings.lowAlarmRepeatSound
          : settings.chargeAlarmRepeatSound;

      ringtone.setLooping(isRepeat);
    }
    if (ringtone != null) ringtone.play();
  }

  /**
   * Repeat index 0 loops the pattern until stopAlarm cancels it. The enabled pattern waits 0 ms,
   * then gives three 70 ms pulses with 70 ms gaps and pauses 1000 ms before repeating.
   */
  public final void startVibration() {
    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

    // Vibration turned off for this alarm: the pattern is practically silent
    if (isLowBattery && !settings.alarmDischargeVibration
        || !isLowBattery && !settings.alarmChargeVibration) {
      if (vibrator != null) vibrator.vibrate(new long[]{0, 1, 10000000000L}, 0);
    } else {
      if (vibrator != null) vibrator.vibrate(new long[]{0, 70, 70, 70, 70, 70, 1000}, 0);
    }
  }

  /**
   * Fields are kept, so onWindowFocusChanged can replay the same ringtone instead of resolving it
   * again.
   */
  public final void stopAlarm() {
    if (ringtone != null) {
      ringtone.stop();
    }
    if (vibrator != null) {
      vibrator.cancel();
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // On O_MR1 and later the activity itself is set to show when locked and turn the screen on,
    // and keyguard dismissal is requested only while the keyguard is locked.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      ActivityWindowUtils.showAlarmWhenLocked(this);
      ActivityWindowUtils.turnAlarmScreenOn(this);
      KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
      if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
        DateFormatting.requestDismissKeyguard(keyguardManager,this);
      }
    }

    // These window flags are added on every API level, which also covers devices older than O_MR1.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

    // Settings must be loaded before the sizing below and before playAlarm and startVibration read
    // them.
    settings = AppSettings.getInstance(getApplicationContext());

    ActivityHelper.initialize(this);

    ThemeColors.applyTo(this);

    setContentView(R.layout.activity_alarm);

    isLowBattery = getIntent().getBooleanExtra("isLow", false);
    // The ring size is 78% of chargeUpHeight minus 8 dp, and the text is 32% of that ring size in
    // pixels (unit 0); for example, 300 minus 24 px gives 276 * 0.78 = 215 px and round(215 *
    // 0.32) = 69 px.
    batteryInfo = BatteryMonitor.getInstance(getApplicationContext());

    ((CircularProgressIndicator) findViewById(R.id.pieChart)).setIndicatorSize(
        (int) ((settings.chargeUpHeight - AppUtils.dpToPx(this, 8))
            * 0.78));

    ((TextView) findViewById(R.id.alarmText)).setTextSize(0, Math.round(
        (int) ((settings.chargeUpHeight
            - AppUtils.dpToPx(this, 8))
            * 0.78)
            * 0.32));
    ((CircularProgressIndicator) findViewById(R.id.pieChart)).setProgress(
        batteryInfo.getLevel(this));
    ((TextView) findViewById(R.id.alarmText)).setText(
        AppUtils.concatStrings(String.valueOf(batteryInfo.getLevel(this)),
            getString(R.string.char2)));

    // The low-battery text is three colored spans: the message in the text color, the level and
    // suffix in the accent color, and the closing message in the text color.
    if (isLowBattery) {
      TextView tv = findViewById(R.id.alarmLowText);
      String str = "<font color=#"
          + AppUtils.stripFirstTwoChars(Integer.toHexString(ThemeColors.textColor))
          + ">"
          + getString(R.string.lowpowermsg) + "</font>"
          + "<font color=#"
          + AppUtils.stripFirstTwoChars(Integer.toHexString(ThemeColors.accentColor))
          + ">" + batteryInfo.getLevel(this) + getString(R.string.char2) + "</font>"
          + "<font color=#"
          + AppUtils.stripFirstTwoChars(Integer.toHexString(ThemeColors.textColor))
          + ">" + getString(R.string.chargeFast) + "</font>";
      tv.setText(Html.fromHtml(str, Html.FROM_HTML_OPTION_USE_CSS_COLORS));

      (findViewById(R.id.alarm_charging_view)).setVisibility(View.GONE);
      (findViewById(R.id.alarmLowWrapper)).setVisibility(View.VISIBLE);
    } else {
      (findViewById(R.id.alarm_charging_view)).setVisibility(View.VISIBLE);
      (findViewById(R.id.alarmLowWrapper)).setVisibility(View.GONE);
    }

    ((CircularProgressIndicator) findViewById(R.id.pieChart)).setIndicatorColor(ThemeColors.accentColor);

    (findViewById(R.id.alarmStopCharging)).setOnClickListener(new AlarmDismissListener(this, 0));

    (findViewById(R.id.alarmStopStopLow)).setOnClickListener(new AlarmDismissListener(this, 1));

    (findViewById(R.id.alarmStopStopOk)).setOnClickListener(new AlarmDismissListener(this, 2));

    // Started only after the views are set up; onWindowFocusChanged may start them again later.
    playAlarm();
    startVibration();

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
    intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
    // Registered as exported so the system's power broadcasts reach it; onDestroy unregisters it,
    // so this registration and that call must stay paired.
    ContextCompat.registerReceiver(this,batteryReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);
  }

  @Override
  public final void onDestroy() {
    // Stopping comes before the fields are nulled; otherwise the running ringtone and vibration
    // would no longer be reachable.
    stopAlarm();
    ringtone = null;
    vibrator = null;
    unregisterReceiver(batteryReceiver);
    super.onDestroy();
  }

  @Override
  public final void onWindowFocusChanged(boolean hasFocus) {

    super.onWindowFocusChanged(hasFocus);

    // On regaining focus, an existing ringtone is replayed and playAlarm runs only if none was
    // resolved yet; vibration restarts each time.
    if (hasFocus) {
      if (ringtone != null) {
        ringtone.play();
      } else {
        playAlarm();
      }
      startVibration();
    } else {
      stopAlarm();
    }
  }

}
