/*
 * Assorted static helpers. They show a custom loading dialog, label word types, convert between dp
 * and pixels, save a bitmap into the shared image store, check whether a package is installed,
 * build a device info string and generate random ids. Each method stands alone; none keeps state
 * between calls.
 */
package com.velmerel.utils;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.velmerel.managers.SettingsManager;
import com.velmerel.motivation.R;
import com.revenuecat.purchases.Purchases;

import java.io.OutputStream;
import java.util.Random;

public class Utils {

    /**
     * The custom layout is applied after show(), and the message view is looked up only after
     * that, because findViewById searches the layout currently set. The caller owns the returned,
     * already visible dialog and must dismiss it.
     */
    public static ProgressDialog getLoadingDialog(Context mContext, String message, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(mContext, R.style.ProgressDialog);
        progressDialog.show();
        progressDialog.setContentView(R.layout.dialog_loading);
        progressDialog.setCancelable(cancelable);
        TextView mTextMessage = progressDialog.findViewById(R.id.progressdialog_text);
        mTextMessage.setText(message);
        return progressDialog;
    }

    /**
     * For example, WORD_TYPE_NOUN (1) gives "(" + noun_short + ")", while an unknown type gives
     * "".
     */
    public static String getWordNameByType(int wordType, Context context) {
        switch (wordType) {
            case Constants.WORD_TYPE_VERB:
                return "(" + context.getString(R.string.verb_short) + ")";
            case Constants.WORD_TYPE_NOUN:
                return "(" + context.getString(R.string.noun_short) + ")";
            case Constants.WORD_TYPE_ADJ:
                return "(" + context.getString(R.string.adjective_short) + ")";
            case Constants.WORD_TYPE_ADV:
                return "(" + context.getString(R.string.adverb_short) + ")";

            default:
                return "";
        }
    }

    /**
     * densityDpi / 160 is the dp scale, so at 480 dpi, 10 dp gives 30 px. The cast truncates, so
     * 0.5 dp at 160 dpi gives 0. convertPixelsToDp below applies the inverse.
     */
    public static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (dp * (metrics.densityDpi / 160f));
    }

    public static int convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (px / (metrics.densityDpi / 160f));
    }

    // Saves the bitmap as a JPEG in the external image store and returns its content URI
    public static final String insertImage(ContentResolver cr,
                                           Bitmap source,
                                           String title,
                                           String description) {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Add the date meta data
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        // DATE_ADDED above is stored in seconds and DATE_TAKEN in milliseconds, the units
        // MediaStore uses for each column.
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

        Uri url = null;
        String stringUrl = null;    /* value to be returned */

        try {
            // The row is inserted first to get a URI to write into. If the bitmap is null or
            // writing throws, the row is deleted again, so no empty entry is left, and null is
            // returned.
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (source != null) {
                OutputStream imageOut = cr.openOutputStream(url);
                try {
                    // JPEG at quality 50. The finally block closes the stream even if compression
                    // throws.
                    source.compress(Bitmap.CompressFormat.JPEG, 50, imageOut);
                } finally {
                    imageOut.close();
                }

            } else {
                cr.delete(url, null, null);
                url = null;
            }
        } catch (Exception e) {
            if (url != null) {
                cr.delete(url, null, null);
                url = null;
            }
        }

        if (url != null) {
            stringUrl = url.toString();
        }

        return stringUrl;

    }

    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // An absent package throws NameNotFoundException, which becomes false. Flags 0 ask for
            // no extra package details.
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Concatenates four leading newlines, an asterisk for premium users, a fixed VC tag, the
     * Android release, the device name and the purchases SDK app user id. The id is appended
     * directly after the device name. Any exception stops the building and returns the text
     * collected so far.
     */
    public static String getDeviceInfo() {
        String id = "";
        try {
            id += ("")
                    + ("\n\n\n\n");

            if (SettingsManager.isPremium())
                id += ("*");

            id += ("VC: 100498  ");

            id += "AV: " + Build.VERSION.RELEASE + "  ";
            id += "D: " + Build.DEVICE;

            id += Purchases.getSharedInstance().getAppUserID();
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * 32 random bytes encoded as Base64 without padding or line wrapping give a 43-character
     * string.
     */
    public static String generateDistinctId() {
        Random r = new Random();
        byte[] randomBytes = new byte[32];
        r.nextBytes(randomBytes);
        return Base64.encodeToString(randomBytes, Base64.NO_PADDING | Base64.NO_WRAP);
    }


}
