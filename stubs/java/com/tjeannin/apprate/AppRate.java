// Replacement for the AppRate rating-prompt library (no registry serves it): counts launches and
// the days since the first launch in SharedPreferences and shows the given dialog once both
// minimums are met. Rate opens the store page and ends the prompts, No ends them, Later asks
// again on a later launch. A crash recorded by its exception handler stops the prompt when so set.
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRate {
    public static final String PREFS_NAME = "apprate_prefs";
    public static final String KEY_LAUNCH_COUNT = "launch_count";
    public static final String KEY_FIRST_LAUNCH = "date_firstlaunch";
    public static final String KEY_DONT_SHOW = "dont_show_again";
    public static final String KEY_APP_CRASHED = "app_crashed";

    private final Activity activity;
    private final SharedPreferences preferences;
    private AlertDialog.Builder dialogBuilder;
    private boolean showIfCrashed = true;
    private long minDaysUntilPrompt;
    private long minLaunchesUntilPrompt;

    public AppRate(Activity activity) {
        this.activity = activity;
        this.preferences = activity.getSharedPreferences(PREFS_NAME, 0);
    }

    public AppRate setShowIfAppHasCrashed(boolean showIfCrashed) {
        this.showIfCrashed = showIfCrashed;
        return this;
    }

    public AppRate setMinDaysUntilPrompt(long days) {
        this.minDaysUntilPrompt = days;
        return this;
    }

    public AppRate setMinLaunchesUntilPrompt(long launches) {
        this.minLaunchesUntilPrompt = launches;
        return this;
    }

    public AppRate setCustomDialog(AlertDialog.Builder builder) {
        this.dialogBuilder = builder;
        return this;
    }

    public void init() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (!(previous instanceof CrashRecorder)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashRecorder(preferences, previous));
        }
        if (preferences.getBoolean(KEY_DONT_SHOW, false)) {
            return;
        }
        long now = System.currentTimeMillis();
        long launches = preferences.getLong(KEY_LAUNCH_COUNT, 0) + 1;
        long firstLaunch = preferences.getLong(KEY_FIRST_LAUNCH, 0);
        if (firstLaunch == 0) {
            firstLaunch = now;
        }
        preferences.edit().putLong(KEY_LAUNCH_COUNT, launches).putLong(KEY_FIRST_LAUNCH, firstLaunch).apply();

        if (!showIfCrashed && preferences.getBoolean(KEY_APP_CRASHED, false)) {
            return;
        }
        if (launches >= minLaunchesUntilPrompt && now - firstLaunch >= minDaysUntilPrompt * 24L * 60 * 60 * 1000) {
            showDialog();
        }
    }

    private void showDialog() {
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
            endPrompts(dialog);
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> endPrompts(dialog));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(v -> dialog.dismiss());
    }

    private void endPrompts(AlertDialog dialog) {
        preferences.edit().putBoolean(KEY_DONT_SHOW, true).apply();
        dialog.dismiss();
    }

    private static final class CrashRecorder implements Thread.UncaughtExceptionHandler {
        private final SharedPreferences preferences;
        private final Thread.UncaughtExceptionHandler previous;

        CrashRecorder(SharedPreferences preferences, Thread.UncaughtExceptionHandler previous) {
            this.preferences = preferences;
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            preferences.edit().putBoolean(KEY_APP_CRASHED, true).commit();
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }
    }
}
