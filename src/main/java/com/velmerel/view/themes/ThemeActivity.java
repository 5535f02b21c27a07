/*
 * Lets the user pick a quote theme from a grid and hands the chosen Theme back to the caller as
 * the activity result. Themes that are locked for non-premium users go through a dialog that
 * offers either a premium purchase or an ad. An AdMob rewarded video is tried first and a Facebook
 * interstitial second. The flags openEditTheme and rewardedEditTheme carry the user's intent
 * across the ad callbacks, so that closing the ad either opens MakeThemeActivity or starts
 * temporal premium and returns currentTheme. MakeThemeActivity uses request code 1, and its
 * RESULT_OK is turned into a returned edited theme through ThemeManager.
 */
package com.velmerel.view.themes;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.snackbar.Snackbar;
import app.base.BaseActivity;
import com.velmerel.Quotes;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.managers.ThemeManager;
import com.velmerel.model.Theme;
import com.velmerel.motivation.R;
import com.velmerel.receivers.NetworkChangeReceiver;
import com.velmerel.view.premium.PremiumActivity;
import com.velmerel.view.themes.adapters.ThemesAdapter;

import java.util.ArrayList;

public class ThemeActivity extends BaseActivity implements ThemesAdapter.RecyclerViewClickListener {


    /**
     * Request code shared by the image-picker launch and the storage permission request.
     */
    private static final int PICK_IMAGE_REQUEST = 71;


    private ImageView ivClose;
    private TextView txtSetBackground;
    private RecyclerView recyclerView;
    private NestedScrollView scroll;
    private View linearDivider;

    private TextView txtUnlockAll;
    /**
     * Filled in loadData; position 0 always holds a default-constructed Theme ahead of the themes
     * from AppDataManager, so grid positions map directly to indexes in this list.
     */
    private ArrayList<Theme> mThemes = new ArrayList<Theme>();
    private ThemesAdapter mThemesAdapter;
    private Button btnUnlockAll;
    /**
     * The theme last tapped in the grid; the ad callbacks and the premium dialog read it later, so
     * it must be set before showRewardedOrPremiumDialog runs.
     */
    private Theme currentTheme;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd facebookInterstitialAd;
    private NetworkChangeReceiver myReceiver;
    /**
     * Set in onRewarded only when the reward was earned for the "set background" flow; read and
     * reset in onRewardedVideoAdClosed.
     */
    private boolean rewardedEditTheme = false;
    /**
     * True while the pending ad was requested from the "set background" button, false when it came
     * from a theme tap; both ad paths branch on it.
     */
    private boolean openEditTheme = false;
    private AppCompatDialog rewardedDialog;

    /**
     * Replaced by loadDarkMode, which runs at the end of onCreate, so dialogs built later use the
     * dark or light style.
     */
    private int dialogStyle = R.style.DialogStyleLight;
    public static final int PREMIUM_PURCHASED = 3;
    public static final String EXTRA_QUOTE = "extra_quote";

    private String quote = null;

    /**
     * Blocks repeated launches while a child activity started by the background or unlock buttons
     * is open; onActivityResult sets it back to true.
     */
    private boolean buttonsActive = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_themes);

        // The quote is optional and is forwarded unchanged to MakeThemeActivity whenever that
        // screen is opened.
        if (getIntent().hasExtra(EXTRA_QUOTE))
            quote = getIntent().getStringExtra(EXTRA_QUOTE);

        MixpanelManager.registerAction("Themes View", null, null);

        bindUi();

        setListeners();

        // Must run before loadData so the ad objects and network receiver exist before any theme
        // can be tapped.
        prepareRewarded();

        loadData();

        // Runs after loadData, whose setTheme call tints the close icon dark; this call overrides
        // that tint in dark mode.
        loadDarkMode();
    }

    private void bindUi() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        txtSetBackground = (TextView) findViewById(R.id.txtSetBackground);
        txtUnlockAll = (TextView) findViewById(R.id.txtUnlockAll);
        linearDivider = (View) findViewById(R.id.linearDivider);
        scroll = (NestedScrollView) findViewById(R.id.scroll);
        btnUnlockAll = (Button) findViewById(R.id.btnUnlockAll);
    }

    private void createNetworkChangeBroadcastReceiver() {
        // prepareRewarded runs again after every rewarded video closes, so an existing receiver is
        // unregistered first to avoid registering more than one.
        if (myReceiver != null)
            unregisterReceiver(myReceiver);
        myReceiver = new NetworkChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(myReceiver, intentFilter);
    }

    private void goPremiumActivity() {
        Intent intentPremium = new Intent(ThemeActivity.this, PremiumActivity.class);
        intentPremium.putExtra("origin", "Theme");
        startActivityForResult(intentPremium, PREMIUM_PURCHASED);
    }

    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            dialogStyle = R.style.DialogStyleDark;
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        } else {
            dialogStyle = R.style.DialogStyleLight;
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
        }
    }

    private void loadData() {
        setTheme();
        mThemes.clear();
        // Placeholder entry that keeps the first grid cell for a default theme.
        mThemes.add(new Theme());
        mThemes.addAll(AppDataManager.getThemes(this));
        GridLayoutManager layoutManager;

        // Tablets get a 4-column grid, phones 3 columns.
        if (getResources().getBoolean(R.bool.isTablet))
            layoutManager = new GridLayoutManager(this, 4);
        else
            layoutManager = new GridLayoutManager(this, 3);
        mThemesAdapter = new ThemesAdapter(mThemes, this, this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mThemesAdapter);
        // Passes the same list that the adapter was just built with, so the adapter receives it a
        // second time through setThemes.
        displayThemes(mThemes);
        showPremiumFooter();
    }

    private void prepareRewarded() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        setRewardedListener();
        loadRewardedVideoAd();

        createNetworkChangeBroadcastReceiver();

        // The interstitial instance comes from Quotes and is reused; a new load is requested each
        // time it is dismissed.
        facebookInterstitialAd = Quotes.getFacebookInterstitialAd();
        requestNewFacebookInterstitial();
    }

    private void requestNewFacebookInterstitial() {
        facebookInterstitialAd.loadAd(facebookInterstitialAd.buildLoadAdConfig().withAdListener(new AbstractAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The dialog may already be gone when the interstitial closes, so dismissal is
                // guarded and any exception from it is ignored.
                if (rewardedDialog != null && rewardedDialog.isShowing()) {
                    try {
                        rewardedDialog.dismiss();
                    } catch (Exception e) {

                    }
                }

                requestNewFacebookInterstitial();

                // The interstitial has no reward step, so openEditTheme is read directly: true
                // opens the editor with request code 1, false starts temporal premium and returns
                // the tapped theme.
                if (openEditTheme) {
                    Intent intent = new Intent(ThemeActivity.this, MakeThemeActivity.class);
                    if (quote != null)
                        intent.putExtra(EXTRA_QUOTE, quote);
                    startActivityForResult(intent, 1);
                    openEditTheme = false;
                } else {
                    Quotes.startTemporalPremium();
                    goBackAndLoadTheme(currentTheme);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

        }).withCacheFlags(CacheFlag.ALL).build());
    }

    private void setListeners() {

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtSetBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Premium users go straight to the editor; everyone else gets the ad-or-premium
                // dialog, with openEditTheme set so a finished ad leads to the editor and not to a
                // theme.
                if (SettingsManager.isPremium() && buttonsActive) {
                    buttonsActive = false;
                    Intent intent = new Intent(ThemeActivity.this, MakeThemeActivity.class);
                    if (quote != null)
                        intent.putExtra(EXTRA_QUOTE, quote);

                    startActivityForResult(intent, 1);
                } else {
                    openEditTheme = true;
                    showRewardedOrPremiumDialog();
                }
            }
        });

        txtUnlockAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (buttonsActive) {
                    buttonsActive = false;
                    Intent intent = new Intent(ThemeActivity.this, PremiumActivity.class);
                    intent.putExtra("origin", "Theme");
                    intent.putExtra("extra_suborigin", "Theme - Unlock all");
                    startActivityForResult(intent, PREMIUM_PURCHASED);
                }
            }
        });

        scroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The divider appears only once the content scrolls away from the top, where
                // scrollY is 0.
                if (scroll.getScrollY() == 0)
                    linearDivider.setVisibility(View.GONE);
                else
                    linearDivider.setVisibility(View.VISIBLE);
            }
        });

        btnUnlockAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPremiumActivity();
            }
        });
    }

    private void setRewardedListener() {

        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem reward) {
                // Moves the edit intent into rewardedEditTheme only when a reward is granted;
                // otherwise rewardedEditTheme is left false.
                if (openEditTheme) {
                    openEditTheme = false;
                    rewardedEditTheme = true;
                } else
                    rewardedEditTheme = false;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Rebuilds the rewarded ad, its listener and the network receiver after each
                // close, ready for the next request.
                rewardedDialog.dismiss();

                prepareRewarded();

                // rewardedEditTheme is true only when onRewarded ran during the "set background"
                // flow; that case opens the editor, and every other close starts temporal premium
                // and returns currentTheme.
                if (rewardedEditTheme) {
                    Intent intent = new Intent(ThemeActivity.this, MakeThemeActivity.class);
                    if (quote != null)
                        intent.putExtra(EXTRA_QUOTE, quote);
                    startActivityForResult(intent, 1);
                } else {
                    Quotes.startTemporalPremium();
                    goBackAndLoadTheme(currentTheme);
                }

                // Cleared so that the next ad does not reuse this reward.
                rewardedEditTheme = false;

            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
    }

    private void showPremiumFooter() {
        // Depends on the premium state at the time loadData runs; it switches visibility for one
        // of the two footer views.
        if (!SettingsManager.isPremium())
            txtUnlockAll.setVisibility(View.GONE);
        else
            btnUnlockAll.setVisibility(View.VISIBLE);
    }

    private void showRewardedOrPremiumDialog() {
        // A new dialog is built on each call and replaces the field, so the ad callbacks always
        // dismiss the latest one.
        rewardedDialog = new AppCompatDialog(this, dialogStyle);

        rewardedDialog.setContentView(R.layout.dialog_click_theme);
        rewardedDialog.setCanceledOnTouchOutside(true);
        Button watchAd = (Button) rewardedDialog.findViewById(R.id.watchAd);
        Button goPremium = (Button) rewardedDialog.findViewById(R.id.goPremium);
        TextView cancel = (TextView) rewardedDialog.findViewById(R.id.cancel);

        LinearLayout linearDialog = rewardedDialog.findViewById(R.id.linearDialog);
        if (SettingsManager.isDarkMode()) {
            linearDialog.setBackground(getResources().getDrawable(R.drawable.bg_rounded_corners_dark));
        }


        // Makes the dialog fill the screen width while its height wraps its content.
        rewardedDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        watchAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MixpanelManager.registerAction("Show Ad", null, null);
                MixpanelManager.registerAction("Rewarded Ad", null, null);

                // AdMob rewarded video takes priority; the Facebook interstitial is used only if
                // it is loaded and not invalidated, and a toast appears when neither can be shown.
                if (mRewardedVideoAd.isLoaded()) {
                    // The listener is set again just before showing so the callbacks above are the
                    // active ones.
                    setRewardedListener();
                    mRewardedVideoAd.show();
                } else if (facebookInterstitialAd.isAdLoaded() && !facebookInterstitialAd.isAdInvalidated()) {
                    facebookInterstitialAd.show();
                } else {
                    MixpanelManager.registerAction("Themes - No ad Available", null, null);
                    Toast.makeText(ThemeActivity.this, getString(R.string.ad_not_loaded), Toast.LENGTH_SHORT).show();
                }
            }
        });

        goPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentPremium = new Intent(ThemeActivity.this, PremiumActivity.class);
                intentPremium.putExtra("origin", "Theme");
                // Passes the tapped theme so the premium screen knows which theme triggered it.
                intentPremium.putExtra("extra_theme", currentTheme);

                startActivityForResult(intentPremium, PREMIUM_PURCHASED);
                rewardedDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewardedDialog.dismiss();
            }
        });

        // The dialog is not shown while the activity is finishing.
        if (!rewardedDialog.isShowing() && !isFinishing())
            rewardedDialog.show();
    }

    private void showStoragePermissionRationale() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.PermissionsDialog);
        builder.setTitle(getString(R.string.permission_denied_title));
        builder.setMessage(getString(R.string.permission_denied_info));
        // The positive button only closes the dialog, while the negative one asks for the
        // permission again.
        builder.setPositiveButton(getString(R.string.permission_denied_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.permission_denied_retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestExternalStoragePermission();
                dialog.dismiss();
            }
        });

        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The request code is not checked. A grant opens the picker, a denial that still allows a
        // rationale shows the explanation dialog, and any other denial offers a link to the app's
        // system settings page.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            chooseImage();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE)) {
            showStoragePermissionRationale();
        } else {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.linearMain),
                    getString(R.string.permission_bar_title), Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            snackbar.setAction(getString(R.string.permission_go_settings), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Builds a package: URI for this app so the settings screen opens on its
                    // details page.
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            });
            snackbar.show();
        }
    }

    public void chooseImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        String[] mimeTypes = {"image/jpeg", "image/png"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(Intent.createChooser(intent, ""), PICK_IMAGE_REQUEST);
    }

    /**
     * Replaces the list reference and pushes it to the adapter if one exists, since the adapter is
     * created in loadData.
     */
    public void displayThemes(ArrayList<Theme> themes) {
        mThemes = themes;
        if (mThemesAdapter != null)
            mThemesAdapter.setThemes(themes);
    }

    /**
     * The theme may be null, for example when ThemeManager.loadEditTheme has nothing saved;
     * analytics are skipped in that case but the result is still sent with RESULT_OK.
     */
    public void goBackAndLoadTheme(Theme theme) {
        if (theme != null) {
            MixpanelManager.registerAction("Selected Theme", "Theme", theme.getName());
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("theme", theme);
        Intent returnIntent = new Intent();
        returnIntent.putExtras(bundle);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    public void loadRewardedVideoAd() {
        getString(R.string.rewarded_ad_unit_id);
        new AdRequest.Builder().build();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returning child re-enables the buttons, whatever its request code or result.
        buttonsActive = true;


        if (requestCode == PREMIUM_PURCHASED) {
            // After a purchase the grid is redrawn so the items reflect the new premium state.
            if (resultCode == Activity.RESULT_OK)
                mThemesAdapter.notifyDataSetChanged();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Request code 1 is MakeThemeActivity; on success the edited theme saved by
            // ThemeManager is returned to the caller.
            goBackAndLoadTheme(ThemeManager.loadEditTheme());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The rewarded ad is tied to the activity lifecycle: destroy, pause and resume are
        // forwarded to it in the matching callbacks.
        mRewardedVideoAd.destroy(this);
        // Matches the registration made in prepareRewarded.
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        // Obtengo el tema elegido
        currentTheme = mThemes.get(position);

        // Clears any saved edited theme so that a theme picked from the grid does not carry one
        // over.
        ThemeManager.saveEditTheme(null);

        // Si no soy Premium y el tema no es default
        if (!SettingsManager.isPremium() && !(currentTheme.getName().equalsIgnoreCase(getString(R.string.default_theme))) && !(currentTheme.getName().equalsIgnoreCase(getString(R.string.default_th)))) {
            // Outside the default themes and for non-premium users, "random" always goes to the
            // premium screen. Any other theme is applied at once under temporal premium, or else
            // shows the ad-or-premium dialog.
            if ((currentTheme.getName()).equalsIgnoreCase("random")) {
                Intent intentPremium = new Intent(this, PremiumActivity.class);
                intentPremium.putExtra("origin", "Theme");
                intentPremium.putExtra("extra_theme", "Random");
                startActivityForResult(intentPremium, PREMIUM_PURCHASED);
            } else {
                if (SettingsManager.isTemporalPremium()) {
                    goBackAndLoadTheme(currentTheme);
                } else {
                    // Marks this ad request as a theme unlock, so a finished ad returns
                    // currentTheme instead of opening the editor.
                    openEditTheme = false;
                    showRewardedOrPremiumDialog();
                }
            }
        } else {
            goBackAndLoadTheme(currentTheme);
        }
    }

    public void requestExternalStoragePermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);

        if (!(permissionCheck == PackageManager.PERMISSION_GRANTED)) {
            // Before Android M, permissions are granted at install time, so the picker opens
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE}, PICK_IMAGE_REQUEST);
            } else {
                chooseImage();
            }
        } else {
            chooseImage();
        }
    }

    public void setTheme() {

        ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
    }
}
