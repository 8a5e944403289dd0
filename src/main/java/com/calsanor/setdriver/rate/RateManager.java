/*
 * Decides when to ask the user for a rating and acts on the answer. showRate counts calls in
 * stored settings and opens RateDialog once the count reaches RATE_COUNT. The dialog's listener
 * records the answer, sending high ratings to the Play Store and low ones to a support email
 * chooser. Every key carries RATE_VERSION as a suffix, so with 0 the count key reads
 * "pref_rate_count0", and a different version starts from fresh keys.
 */
package com.calsanor.setdriver.rate;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.managers.SettingManager;

import java.util.Date;
import java.util.List;

public class RateManager {
    private static final String PREF_RATE_NEVER_SHOW = "pref_rate_never_show";
    private static final String PREF_RATE_VALUE = "pref_rate_value";
    private static final String PREF_RATE_COUNT = "pref_rate_count";
    private static final String PREF_RATE_LAST_SHOW_DATE = "pref_rate_last_show_date";
    private static long RATE_COUNT = 5;
    private static final int RATE_FOR_MARKET = 2;
    private static final long LATER_VALUE = 1000 * 60 * 60 * 24 * 2;
    private static final int RATE_VERSION = 0;

    /**
     * With RATE_COUNT at 5, calls that find a stored count of 0 to 4 only raise it, and the sixth
     * call finds 5 and shows the dialog. Showing the dialog does not reset the count, so every
     * later call shows it again until the user answers yes, no or later.
     */
    public static void showRate(FragmentActivity activity) {
        if (!SettingManager.get(PREF_RATE_NEVER_SHOW + RATE_VERSION, false)) {
            long rateCount = SettingManager.get(PREF_RATE_COUNT + RATE_VERSION, 0);

            if (rateCount < RATE_COUNT) {
                SettingManager.set(PREF_RATE_COUNT + RATE_VERSION, rateCount + 1);
            } else {
                startRateDialog(activity, true);
            }
        }
    }

    /**
     * allowDismiss is handed to the dialog unchanged; showRate always passes true.
     */
    public static void startRateDialog(final FragmentActivity activity, boolean allowDismiss) {
        RateDialog rateDialog = new RateDialog()
                .setListener(new RateDialog.RateResultListener() {
                    @Override
                    public void yes(int value) {
                        // Any yes answer stops further prompts for this RATE_VERSION, whatever the
                        // value.
                        SettingManager.set(PREF_RATE_NEVER_SHOW + RATE_VERSION, true);
                        SettingManager.set(PREF_RATE_VALUE + RATE_VERSION, value);


                        // Values of RATE_FOR_MARKET, which is 2, and above open the store; lower
                        // values open an email chooser.
                        if (value >= RATE_FOR_MARKET) {
                            openMarket(activity);
                        } else {
                            // The email text receives value + 1, so a value of 1 is written as 2.
                            // The subject carries the app name, the app version and the current
                            // date.
                            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

                            // Создаем тип сообщения
                            emailIntent.setType("text/plain");
                            // Добавляем адресата
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                                    new String[]{activity.getString(R.string.pref_email_support)});
                            // Добавлем тему
                            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                    activity.getString(R.string.ui_rate_subject,
                                            activity.getString(R.string.app_name),
                                            App.getAppVersion(),
                                            new Date().toString()));
                            // Добавлем текст сообщения
                            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                                    activity.getString(R.string.ui_rate_text, "" + (value + 1)));

                            activity.startActivity(Intent.
                                    createChooser(emailIntent, activity.getString(R.string.ui_send_mail_label)));
                        }
                    }

                    @Override
                    public void no() {
                        // Declining also stops prompts for good under the current RATE_VERSION.
                        SettingManager.set(PREF_RATE_NEVER_SHOW + RATE_VERSION, true);
                    }

                    @Override
                    public void later() {
                        // Resetting the count to 0 means RATE_COUNT further showRate calls only
                        // count before the dialog appears again.
                        SettingManager.set(PREF_RATE_COUNT + RATE_VERSION, 0);
                    }
                }, allowDismiss);
        rateDialog.show(activity.getSupportFragmentManager());
    }

    /**
     * Searches the activities that handle the market link for one in the com.android.vending
     * package. If one is found, the intent targets it directly, so no app chooser appears.
     */
    private static void openMarket(final Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "set_names.setdriver"));
        PackageManager packageManager = App.APP.getPackageManager();
        List<ResolveInfo> otherApps = packageManager.queryIntentActivities(intent, 0);
        boolean marketFound = false;

        for (ResolveInfo otherApp : otherApps) {
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                // These flags open the store in a task of its own, reset that task if needed, and
                // clear any activities above the target.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(componentName);
                activity.startActivity(intent);

                marketFound = true;
                break;
            }
        }

        // Fall back to the web page when the Play Store app is not installed
        if (!marketFound) {
            Intent playMarket = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + "set_names.setdriver"));
            activity.startActivity(playMarket);
        }
    }
}
