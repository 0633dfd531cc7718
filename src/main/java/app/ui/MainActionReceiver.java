/*
 * Runs one MainActivity action per broadcast, chosen by the action index given at construction. 0
 * and 3 open document pickers for audio or any file, 1 shows the access dialog, 2 switches the
 * launcher icon alias and splash theme, and any other value starts a create-document flow for a
 * database export titled with the current date. Each picker result comes back through one of the
 * activity's three result launchers.
 */
package app.ui;

import app.battery4.AppSettings;
import app.settings.DismissClickListener2;
import app.settings.ResetFlagTask;
import app.settings.SettingsDialogHelper;

import splash.SplashThemes;

import app.ui.WindowUtils;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.icu.util.Calendar;
import android.os.Build;

import com.garlanor.obvofen.MainActivity;
import com.garlanor.obvofen.R;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Locale;
import java.util.Objects;

// Receiver for the file, dialog and icon actions of MainActivity
public final class MainActionReceiver extends BroadcastReceiver {

    public final MainActivity activity;
    public final int action;

    public MainActionReceiver(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity activity = this.activity;
        switch (action) {
            case 0:
                // Pick an audio file
                Intent chooseFile = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                chooseFile.setType("audio/*");
                // Each picker goes to its own launcher on the activity, so the launcher chosen
                // here decides which result callback sees the pick.
                activity.resultLauncherPrimary.launch(Intent.createChooser(chooseFile, "Choose a file"));
                break;
            case 3:
                // Pick any file
                Intent chooseAny = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                chooseAny.setType("*/*");
                activity.resultLauncherSecondary.launch(Intent.createChooser(chooseAny, "Choose a file"));
                break;
            case 1:
                // Open the dialog unless one is already showing
                final SettingsDialogHelper dialogHelper = new SettingsDialogHelper(activity);

                // dialogOpen is a static guard shared by every instance; it is set before the
                // dialog is built, so a second broadcast during setup is ignored. ResetFlagTask
                // with id 1 is started with a delay of 500.
                if (!SettingsDialogHelper.dialogOpen) {
                    SettingsDialogHelper.dialogOpen = true;
                    ResetFlagTask resetTask = new ResetFlagTask(dialogHelper, 1);
                    resetTask.setDelay(500);
                    resetTask.start();

                    dialogHelper.dialog = new Dialog(((Context) dialogHelper.context));
                    dialogHelper.dialog.setContentView(R.layout.dialog_access);

                    WindowUtils.setBackgroundColor(dialogHelper.dialog.getWindow(), 0);
                    // -1 for both width and height is MATCH_PARENT, so the dialog fills the window
                    // over a background of color 0, which is fully transparent.
                    dialogHelper.dialog.getWindow().setLayout(-1, -1);
                    dialogHelper.dialog.show();

                    // Listeners are attached after show, with action 0 for layout15 and action 1
                    // for layout4.
                    dialogHelper.dialog.findViewById(R.id.layout15)
                            .setOnClickListener(new DismissClickListener2(dialogHelper, 0));
                    dialogHelper.dialog.findViewById(R.id.layout4)
                            .setOnClickListener(new DismissClickListener2(dialogHelper, 1));
                }
                break;
            case 2:
                // Change icon
                String newTheme = intent.getStringExtra("icon");
                String previousTheme = activity.settings.iconTheme;
                // Nothing changes when no theme is stored yet or the requested theme equals the
                // current one; a null newTheme with a stored theme still proceeds.
                if (previousTheme != null && !previousTheme.equals(newTheme)) {

                    // Splash styling uses the splash screen API added in Android 12, so older
                    // versions only switch the icon.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (Objects.equals(newTheme, "amoled")) {
                            SplashThemes.applyAmoled(activity.getSplashScreen());
                        } else if (Objects.equals(newTheme, "black")) {
                            SplashThemes.applyBlack(activity.getSplashScreen());
                        } else if (Objects.equals(newTheme, "grey")) {
                            SplashThemes.applyGrey(activity.getSplashScreen());
                        } else {
                            // Default theme
                            SplashThemes.applyDefault(activity.getSplashScreen());
                        }
                    }

                    // The old component name comes from settings.iconTheme, so both
                    // setComponentEnabledSetting calls must run before that field is overwritten
                    // below. DONT_KILL_APP keeps the app running while its launcher entry changes.
                    PackageManager packageManager = activity.getPackageManager();

                    // Disable previous icon
                    packageManager.setComponentEnabledSetting(
                            new ComponentName(activity, "com.garlanor.obvofen." + activity.settings.iconTheme),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    // Enable given icon
                    packageManager.setComponentEnabledSetting(
                            new ComponentName(activity, "com.garlanor.obvofen." + newTheme),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                    AppSettings settings = activity.settings;
                    SharedPreferences.Editor editor = settings.prefsEditor;
                    editor.putString("ICON_THEME", newTheme);
                    editor.commit();
                    // Example: switching from grey to black disables the grey alias, enables
                    // black, then stores black, so the next switch disables black.
                    settings.iconTheme = newTheme;
                }
                break;
            default:
                // The title is only a suggested name; the system picker lets the user change it
                // before the result reaches the tertiary launcher.
                Intent createDocument = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                createDocument.addCategory(Intent.CATEGORY_OPENABLE);
                createDocument.setType("*/*");

                String dateString;
                StringBuilder stringBuilder = new StringBuilder("ObvoFen DB ");
                // java.time is unavailable before API 26, so older versions use a fixed
                // day.month.year pattern while newer ones use the locale's short date style; the
                // title format therefore differs by version.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                    dateString = simpleDateFormat.format(calendar.getTime());
                } else {
                    DateTimeFormatter dateFormatter = DateTimeFormatter
                            .ofLocalizedDate(FormatStyle.SHORT);
                    LocalDate currentDate = LocalDate.now();
                    dateString = currentDate.format(dateFormatter);
                }
                // The title is the fixed prefix followed by the date string, with no file
                // extension added.
                String title = stringBuilder.append(dateString).toString();

                createDocument.putExtra(Intent.EXTRA_TITLE, title);
                activity.resultLauncherTertiary.launch(createDocument);
                break;
        }
    }
}
