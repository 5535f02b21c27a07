/*
 * Asks whether the user enjoys the app as soon as it is constructed. "Yes" starts the in-app
 * review request; the other button only dismisses the dialog. The constructor must pick the dark
 * or light style before building the dialog, because showRateDialog reads dialogStyleSmall. The
 * rating is marked done through SettingsManager only when the review request succeeds or the store
 * fallback runs.
 */
package com.velmerel.utils.customviews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.Task;
import com.velmerel.managers.SettingsManager;
import com.velmerel.motivation.R;

public class RateDialog {


    /**
     * The application context supplies strings and the review manager. The activity is kept
     * because the dialog builder and launchReviewFlow need an activity.
     */
    private Context mContext;
    private Activity mActivity;
    private int dialogStyleSmall = R.style.DialogStyleSmallLight;


    public RateDialog(Activity activity ){
        mActivity = activity;
        mContext = mActivity.getApplicationContext();

        loadDarkMode();
        showRateDialog();

    }

    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            dialogStyleSmall = R.style.DialogStyleSmallDark;
        } else {
            dialogStyleSmall = R.style.DialogStyleSmallLight;

        }
    }

    /**
     * Converts a code point to its UTF-16 characters. Values above 0xFFFF, such as 0x1F60A, become
     * a two-char surrogate pair.
     */
    public String getEmijoByUnicode(int unicode){
        return new String(Character.toChars(unicode));
    }

    public void showRateDialog(){


        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, dialogStyleSmall);
        builder.setMessage(mContext.getString(R.string.enjoying_title) + " " + mContext.getString(R.string.app_name) + "? " + mContext.getString(R.string.rate_title_2))
                .setPositiveButton(mContext.getString(R.string.yes_love_it) + " "+ getEmijoByUnicode(0x1F60A), (dialog, id) -> {

                    showValorationApp();
                 })
                .setNegativeButton(mContext.getString(R.string.its_ok)+ getEmijoByUnicode(0x1F605),  (dialog, id) -> {

                  });

        AlertDialog alert = builder.create();
        alert.show();

    }

    public void showValorationApp() {
        try {
                ReviewManager manager = ReviewManagerFactory.create(mContext);
                // The request completes asynchronously. A failed request shows nothing and leaves
                // the rate-done flag unset, while success records it before the review flow is
                // launched.
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        SettingsManager.setRateDone();
                        ReviewInfo reviewInfo = task.getResult();
                        Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);
                        flow.addOnCompleteListener(task1 -> {

                        });
                    }
                });

        } catch (android.content.ActivityNotFoundException anfe) {
            try {

                    SettingsManager.setRateDone();
                // Opens the store app page in a new task. If no app handles the market scheme, the
                // web store page is opened instead; that second start has no catch of its own.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.velmerel.motivation"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.velmerel.motivation")));
            }
        }
    }

}
