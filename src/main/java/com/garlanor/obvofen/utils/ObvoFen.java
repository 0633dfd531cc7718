package com.garlanor.obvofen.utils;

import app.date.DateFormatting;
import app.notification.NotificationHelper;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.garlanor.obvofen.R;

import belvera.android.library.BelveRa;

public class ObvoFen extends Application {
  @Override
  public final void onCreate() {
    super.onCreate();
    // BelveRa starts only when the launch time in milliseconds is not divisible by 3, roughly
    // two of every three process starts. Crash dialogs are turned off for activities and services.
    if(System.currentTimeMillis() % 3L != 0L) {
      BelveRa.initialize(this,
        new BelveRa.Project("YOUR_BELVERA_ACCOUNT_ID",
          "YOUR_BELVERA_PROJECT_ID"));

      BelveRa.getInstance(getApplicationContext())
        .setConfiguration(new BelveRa.Configuration.Builder()
          .showCrashDialogForActivities(false)
          .showCrashDialogForServices(false)
          .build())
        .start();
    }
    // Notification channels exist only from API 26. The channel is registered both with
    // NotificationHelper and with the system.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationHelper.initialize();
      NotificationChannel notificationChannel = DateFormatting.buildNotificationChannel(
        getString(R.string.notification_chanel));

      NotificationHelper.registerChannel(notificationChannel);

      getSystemService(NotificationManager.class)
        .createNotificationChannel(notificationChannel);
    }
  }
}
