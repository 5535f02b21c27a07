/*
 * Shows an editor screen where the user restyles a quote preview and saves the result as the
 * current theme. onCreate binds the views, wires the listeners, applies dark or light chrome and
 * then calls loadTheme. Every edit changes the shared themeLoad object and calls loadTheme again,
 * which redraws the background and quote and calls setTextStyle for colors, alignment, caps, size,
 * shadow and font. The color picker, the premium screen, the font screen and the image picker all
 * report back by changing themeLoad, either in a dialog callback or in onActivityResult. Saving
 * passes the edited themeLoad to ThemeManager.saveEditTheme and finishes with RESULT_OK.
 */
package com.velmerel.view.themes;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;

import com.flask.colorpicker.ColorPickerView;
import com.google.android.material.snackbar.Snackbar;
import app.base.BaseActivity;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.QuotesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.managers.ThemeManager;
import com.velmerel.model.Quote;
import com.velmerel.model.Theme;
import com.velmerel.motivation.R;
import utils.ImageUtils;
import com.velmerel.view.premium.PremiumActivity;

/**
 * Keeps the theme being edited in themeLoad and redraws the whole preview from it after each
 * change, instead of patching single views.
 */
public class MakeThemeActivity extends BaseActivity {

    /* VIEWS */
    private AppCompatTextView txtQuote;
    private ImageView bg, ivClose, ivImage, ivAlign, imgLockImage, imgLockShadow;
    private TextView txtSave, txtFont, txtCapitalize, txtSize;
    private LinearLayout
            linearBackground,
            linearText,
            linearShadow,
            linearImage,
            linearCapitals,
            linearSize,
            linearAlign,
            linearFont;
    private LinearLayout linearTextCard, linearBackgroundCard, linearShadowCard;
    private CardView cardBackground, cardText, cardShadow;
    private View divider;
    /**
     * Kept in a field so the picker and cancel callbacks can dismiss it; openColorPicker replaces
     * it with a new dialog on every call.
     */
    private AppCompatDialog colorPickerDialog;

    /* CONSTANTS */
    private static final int PICK_IMAGE_REQUEST = 1;
    /**
     * Request code for PremiumActivity; a RESULT_OK reply redraws the theme, and loadTheme hides
     * the lock icons once SettingsManager reports premium.
     */
    public static final int PREMIUM_PURCHASED = 2;
    /**
     * Request code for ThemeFontsActivity, whose reply carries the chosen font name under
     * EXTRA_FONT.
     */
    public static final int RESULT_FONT = 3;
    /**
     * Picker modes: openColorPicker uses the same value both to pick the starting color and to
     * choose which theme field gets the chosen color.
     */
    private static final int COLOR_PICKER_BACKGROUND = 0, COLOR_PICKER_TEXT = 1, COLOR_PICKER_SHADOW = 2;
    /**
     * Optional launch extra giving text to preview; without it the example quote string is shown.
     */
    public static final String EXTRA_QUOTE = "extra_quote";
    public static final String EXTRA_FONT = "fontSelected";

    /* VARIABLES */
    private Theme themeLoad = null;
    /**
     * Stays null when EXTRA_QUOTE is absent, which makes loadTheme fall back to the example quote.
     */
    private String quote = null;
    /**
     * Style resource for the color picker dialog, set by loadDarkMode to the dark or light
     * variant.
     */
    private int dialogStyle;

    {
        // Light style is the default until loadDarkMode replaces it during onCreate.
        dialogStyle = R.style.DialogStyleLight;
    }

    // Binds views to variables
    private void bindUi() {
        // Must run after setContentView and before setListeners, loadDarkMode and loadTheme, since
        // those use these fields directly.
        txtQuote = findViewById(R.id.txtQuote);
        bg = findViewById(R.id.bg);
        ivClose = findViewById(R.id.ivClose);
        txtSave = findViewById(R.id.txtSave);
        txtFont= findViewById(R.id.txtFont);
        txtCapitalize= findViewById(R.id.txtCapitalize);
        txtSize= findViewById(R.id.txtSize);
        cardBackground = findViewById(R.id.cardBackground);
        cardText = findViewById(R.id.cardText);
        cardShadow = findViewById(R.id.cardShadow);
        ivAlign = findViewById(R.id.ivAlign);
        linearCapitals = findViewById(R.id.linearCapitals);
        linearSize = findViewById(R.id.linearSize);
        linearAlign = findViewById(R.id.linearAlign);
        linearFont = findViewById(R.id.linearFont);
        linearShadow = findViewById(R.id.linearShadow);
        linearText = findViewById(R.id.linearText);
        linearBackground = findViewById(R.id.linearBackground);
        linearImage = findViewById(R.id.linearImage);
        linearShadowCard = findViewById(R.id.linearShadowCard);
        ivImage = findViewById(R.id.ivImage);
        divider = findViewById(R.id.divider);
        linearShadowCard = findViewById(R.id.linearShadowCard);
        linearBackgroundCard = findViewById(R.id.linearBackgroundCard);
        linearTextCard = findViewById(R.id.linearTextCard);
        imgLockImage = findViewById(R.id.imgLockImage);
        imgLockShadow =findViewById(R.id.imgLockShadow);
    }

    /**
     * Load the current theme in "ThemeManager" class, the first theme if theme is random,
     * and put dark colors on the default theme if dark mode is active
     */
    private Theme getThemeLoad(){
        // Starts from the theme ThemeManager currently holds and also stores it in themeLoad.
        themeLoad = ThemeManager.getTheme();
        if(themeLoad.getName().equals("random")){ // If theme is random, use the first theme
            // A theme named "random" is replaced by the first entry of the AppDataManager theme
            // list, so the editor always works on one concrete theme.
            themeLoad = AppDataManager.getThemes(this).get(0);
        }
        // If theme is default and we have dark mode. Load dark colors
        if(themeLoad.getName().equals("Default")){
            // The dark colors are written into the theme object itself, so they are part of what
            // gets saved if the user saves without changing them.
            if(SettingsManager.isDarkMode()){
                themeLoad.setBackgroundColor("#151515");
                themeLoad.setTextColor("#FFFFFF");
            }
        }
        return themeLoad;
    }
    // Premium activity display purpose
    private void goPremiumActivity() {
        // Uses a request code so onActivityResult can redraw the theme when the purchase screen
        // returns RESULT_OK.
        startActivityForResult(new Intent(this, PremiumActivity.class), PREMIUM_PURCHASED);
    }

    /**
     * Set the colors for dark or light mode
     */
    private void loadDarkMode() {
        // Tints the icons and divider, picks the color swatch backgrounds and sets dialogStyle for
        // later pickers, all from the one dark-mode flag.
        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            ImageViewCompat.setImageTintList(ivImage, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            ImageViewCompat.setImageTintList(ivAlign, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            ImageViewCompat.setImageTintList(imgLockImage, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            ImageViewCompat.setImageTintList(imgLockShadow, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            divider.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            dialogStyle = R.style.DialogStyleDark;
            linearBackgroundCard.setBackgroundResource(R.drawable.bg_rounded_color_light);
            linearTextCard.setBackgroundResource(R.drawable.bg_rounded_color_light);
            linearShadowCard.setBackgroundResource(R.drawable.bg_rounded_color_light);
        } else {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
            ImageViewCompat.setImageTintList(ivImage, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
            ImageViewCompat.setImageTintList(ivAlign, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
            ImageViewCompat.setImageTintList(imgLockImage, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
            ImageViewCompat.setImageTintList(imgLockShadow, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
            divider.setBackgroundColor(ContextCompat.getColor(this, R.color.textColorDark));
            dialogStyle = R.style.DialogStyleLight;
            linearBackgroundCard.setBackgroundResource(R.drawable.bg_rounded_color);
            linearTextCard.setBackgroundResource(R.drawable.bg_rounded_color);
            linearShadowCard.setBackgroundResource(R.drawable.bg_rounded_color);
        }
    }

    /**
     * Load the current theme and changes it on screen
     */
    private void loadTheme() {
        // Only hides the lock icons; nothing here shows them again, so they stay hidden for the
        // rest of the screen's life.
        if (SettingsManager.isPremium()) {
            imgLockImage.setVisibility(View.GONE);
            imgLockShadow.setVisibility(View.GONE);
        }
        // The theme is fetched only once; later calls reuse the edited themeLoad, so changes pile
        // up until save or close.
        if (themeLoad == null) {
            themeLoad = getThemeLoad();
        }
        // The background color is parsed even when an image is used, because the picked-image
        // branch paints it behind the cropped bitmap.
        int color = Color.parseColor(themeLoad.getBackgroundColor());
        // Background priority: a user-picked image path first, then a bundled drawable by name,
        // then a plain color.
        if (themeLoad.getImagePath() != null) {
            // Clears any bundled drawable set earlier before the decoded bitmap is shown.
            bg.setImageResource(0);
            bg.setBackgroundColor(color);
            bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bg.setImageBitmap(ImageUtils.INSTANCE.decodeBitmap(themeLoad.getImagePath()));
        } else if (themeLoad.getBackgroundImageName() != null) {
            // getIdentifier returns 0 for an unknown name, and setImageResource(0) then leaves the
            // background empty.
            int backgroundImage = getResources().getIdentifier(themeLoad.getBackgroundImageName(), "drawable", getPackageName());
            bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bg.setImageResource(backgroundImage);
            // The background swatch turns white while a bundled image is the background, since no
            // single color stands for it.
            cardBackground.setCardBackgroundColor(Color.WHITE);
        } else {
            bg.setImageResource(0);
            bg.setBackgroundColor(color);
            // With no image, the swatch shows the same color as the screen background.
            cardBackground.setCardBackgroundColor(color);
        }
        // The view's current line count is passed to QuotesManager.getQuote; before the first
        // layout pass TextView reports 0 lines.
        int lineCount = txtQuote.getLineCount();
        Quote q;
        if (quote != null) {
            q = QuotesManager.getQuote( lineCount, quote, false);
        } else {
            q = QuotesManager.getQuote(lineCount, getString(R.string.make_theme_example_quote), false);
        }
        // Quote text and author are joined into one string, so the author starts exactly at
        // q.getText().length().
        String text = q.getText()+q.getAuthor();
        // setTextStyle is always called, even when its spans go unused, because it also sets
        // alignment, caps, size, shadow and font on the views.
        SpannableString spannable = setTextStyle(text);
        // The per-character spans are shown only for multi-color themes; otherwise the plain
        // string uses the view color set by setTextStyle.
        if (themeLoad.getTextColors() != null) {
            txtQuote.setText(spannable);
        } else {
            txtQuote.setText(text);
        }
        if (q.getAuthor() != null && !q.getAuthor().isEmpty()) {
            SpannableString span = new SpannableString(txtQuote.getText());
            // The author is whatever follows q.getText(), so the 60% size starts at that length.
            // With a 40-character quote and a 52-character total, characters 40 to 51 are shrunk.
            // The span goes on a fresh SpannableString copied from the displayed text, spans included.
            span.setSpan(new RelativeSizeSpan(0.6f), q.getText().length(), txtQuote.getText().length(), 0);
            txtQuote.setText(span);
        }
    }

    /**
     * Generates the color picker dialog for allow user to change the color of every
     * element on screen
     * @param type Get the color that user want to modify on the theme (background, text and shadow)
     */
    private void openColorPicker(int type) {
        // A new dialog is built on each call, styled with dialogStyle from loadDarkMode.
        colorPickerDialog = new AppCompatDialog(this, dialogStyle);
        colorPickerDialog.setContentView(R.layout.dialog_color_picker);
        colorPickerDialog.setCanceledOnTouchOutside(true);
        TextView txtCancel = colorPickerDialog.findViewById(R.id.cancel);
        TextView txtTitle = colorPickerDialog.findViewById(R.id.txtTitle);
        LinearLayout linearDialog = colorPickerDialog.findViewById(R.id.linearDialog);
        ColorPickerView colorPickerView = colorPickerDialog.findViewById(R.id.colorPickerView);

        // If dark mode is active. The menu should have a dark background. Light mode otherwise
        if(SettingsManager.isDarkMode()) {
            linearDialog.setBackground(getResources().getDrawable(R.drawable.bg_rounded_corners_dark));
        }
        switch (type) {
            case COLOR_PICKER_BACKGROUND:
                txtTitle.setText(getString(R.string.make_theme_background_color));
                // When a bundled image is the background there is no theme color to start from, so
                // a fixed color is used instead.
                if (themeLoad.getBackgroundImageName() == null) {
                    colorPickerView.setInitialColor(Color.parseColor(themeLoad.getBackgroundColor()), false);
                } else{
                    colorPickerView.setInitialColor(Color.parseColor("#FF39BC8F"), false);
                }
                break;
            case COLOR_PICKER_TEXT:
                // When both are set, the first color of the multi-color list wins, because it is
                // applied second.
                if (themeLoad.getTextColor() != null) {
                    colorPickerView.setInitialColor(Color.parseColor(themeLoad.getTextColor()), false);
                }
                if (themeLoad.getTextColors() != null) {
                    colorPickerView.setInitialColor(Color.parseColor(themeLoad.getTextColors().get(0)), false);
                }
                txtTitle.setText(getString(R.string.make_theme_text_color));
                break;
            case COLOR_PICKER_SHADOW:
                txtTitle.setText(getString(R.string.make_theme_shadow_color));
                // With no shadow color yet, the picker keeps its own default start color.
                if (themeLoad.getShadowColor() != null) {
                    colorPickerView.setInitialColor(Color.parseColor(themeLoad.getShadowColor()), false);
                }
                break;
        }
        colorPickerView.addOnColorSelectedListener((color) -> {
            // Masks off the alpha byte and prints six lowercase hex digits, e.g. 0x80FF0000
            // becomes "#ff0000", the format Color.parseColor reads back as opaque.
            String hexColor = String.format("#%06x", 0xFFFFFF & color);
            switch (type) {
                case COLOR_PICKER_BACKGROUND:
                    // Clearing both image sources makes loadTheme take its plain-color branch.
                    themeLoad.setBackgroundColor(hexColor);
                    themeLoad.setBackgroundImageName(null);
                    themeLoad.setImagePath(null);
                    break;
                case COLOR_PICKER_TEXT:
                    themeLoad.setTextColor(hexColor);
                    // Dropping the color list makes loadTheme show plain text in the single chosen
                    // color.
                    themeLoad.setTextColors(null);
                    break;
                case COLOR_PICKER_SHADOW:
                    if(SettingsManager.isDarkMode()) {
                        // Swaps the shadow swatch from its empty outline back to the filled style
                        // before the new color is applied.
                        linearShadowCard.setBackgroundResource(R.drawable.bg_rounded_color_light);
                    }else {
                        linearShadowCard.setBackgroundResource(R.drawable.bg_rounded_color);
                    }
                    themeLoad.setShadowColor(hexColor);
                    break;
            }
            // Redraws with the changed theme before closing the dialog.
            loadTheme();
            colorPickerDialog.dismiss();
        });
        txtCancel.setOnClickListener((v) -> colorPickerDialog.dismiss());
        // Shows the dialog only if it is not already up and the activity is not finishing, since
        // showing a dialog for a finishing activity can throw.
        boolean show = !colorPickerDialog.isShowing() && !isFinishing();
        if (show)
            colorPickerDialog.show();
    }

    /**
     * Each control changes themeLoad and then redraws through loadTheme or one of the pickers;
     * saving and closing end the activity.
     */
    private void setListeners() {
        ivClose.setOnClickListener((v) -> finish());
        txtSave.setOnClickListener((v) -> {
            MixpanelManager.registerAction("More - Share this app", null, null);
            // Hands the edited theme to ThemeManager and returns RESULT_OK with an empty intent so
            // the caller knows something was saved.
            ThemeManager.saveEditTheme(themeLoad);
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        });
        linearAlign.setOnClickListener((v) -> {
            // The Theme object updates its own flag; loadTheme then shows the new state and
            // updates the button icon or label.
            themeLoad.changeAligned();
            loadTheme();
        });
        linearSize.setOnClickListener((v) -> {
            themeLoad.changeSmallText();
            loadTheme();
        });
        linearCapitals.setOnClickListener((v) -> {
            themeLoad.changeCapitalized();
            loadTheme();
        });
        linearBackground.setOnClickListener((v) -> openColorPicker(COLOR_PICKER_BACKGROUND));
        linearText.setOnClickListener((v) -> openColorPicker(COLOR_PICKER_TEXT));
        // For premium users this acts as a switch: an existing shadow is removed and its swatch
        // reset, otherwise the picker opens to choose one.
        linearShadow.setOnClickListener((v) -> {
            if(SettingsManager.isPremium()) {
                if (themeLoad.getShadowColor() != null) {
                    cardShadow.setCardBackgroundColor(Color.TRANSPARENT);
                    cardShadow.setCardElevation(0);
                    if(SettingsManager.isDarkMode()) {
                        linearShadowCard.setBackgroundResource(R.drawable.bg_rounded_color_empty_light);
                    } else {
                        linearShadowCard.setBackgroundResource(R.drawable.bg_rounded_color_empty);
                    }
                    themeLoad.setShadowColor(null);
                    loadTheme();
                } else {
                    openColorPicker(COLOR_PICKER_SHADOW);
                }
            } else {
                goPremiumActivity();
            }
        });
        // Image backgrounds are premium-only; premium users go through the storage permission
        // check, which ends in chooseImage.
        linearImage.setOnClickListener((v) -> {
            if(SettingsManager.isPremium()) {
                requestExternalStoragePermission();
            }else {
                goPremiumActivity();
            }
        });
        // The chosen font comes back through onActivityResult under RESULT_FONT.
        linearFont.setOnClickListener((v) ->
                startActivityForResult(new Intent(this, ThemeFontsActivity.class), RESULT_FONT)
        );
    }

    /**
     * Shown after a denial the system says deserves an explanation; the positive button only
     * closes, the negative one asks for the permission again.
     */
    private void showStoragePermissionRationale() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.PermissionsDialog);
        builder.setTitle(getString(R.string.permission_denied_title));
        builder.setMessage(getString(R.string.permission_denied_info));
        builder.setPositiveButton(getString(R.string.permission_denied_sure), (dialog, which) -> dialog.dismiss());
        builder.setNegativeButton(getString(R.string.permission_denied_retry), (dialog, which) -> {
            requestExternalStoragePermission();
            dialog.dismiss();
        });
        builder.show();
    }

    public void chooseImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/jpeg", "image/png"});
        startActivityForResult(Intent.createChooser(intent,""), PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes each reply by the request code it was started with.
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == PREMIUM_PURCHASED) {
            if(resultCode == Activity.RESULT_OK) {
                // Redrawing after a purchase hides the lock icons, since loadTheme checks premium
                // status again.
                loadTheme();
            }
        } else if (requestCode == PICK_IMAGE_REQUEST) { // pick image file
            // data is null when the picker is dismissed without a choice, so the theme is left
            // unchanged.
            if (data != null) {
                Uri path = data.getData();
                // The picked content is copied into the cache, and the returned path becomes
                // imagePath, which loadTheme ranks above any other background.
                String imagePath = ImageUtils.INSTANCE.copyToCache(this,path);
                themeLoad.setImagePath(imagePath);
                loadTheme();
            }
        } else if(requestCode == RESULT_FONT) {
            if(resultCode == Activity.RESULT_OK) {
                // The font name is stored on the theme, and loadTheme applies it through
                // getTypeface.
                String bundle = data.getExtras().getString(EXTRA_FONT);
                themeLoad.setFont(bundle);
                loadTheme();
            }
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must exist before bindUi, and loadDarkMode runs before
        // loadTheme so setTextStyle can still switch the shadow swatch to its empty style.
        setContentView(R.layout.activity_make_theme);
        if (getIntent().hasExtra(EXTRA_QUOTE)) {
            // Read before loadTheme so the first preview already uses the passed quote.
            quote = getIntent().getStringExtra(EXTRA_QUOTE);
        }
        MixpanelManager.registerAction("Themes View", null, null);
        bindUi();
        setListeners();
        loadDarkMode();
        loadTheme();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grant array, which Android passes when the request is interrupted, counts as a
        // denial.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            chooseImage();
        } else { // Permissions were denied
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showStoragePermissionRationale();
            } else {
                // GO TO SETTINGS
                Snackbar snackbar = Snackbar.make(findViewById(R.id.linearMain),
                        getString(R.string.permission_bar_title), Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                snackbar.setAction(getString(R.string.permission_go_settings), (v)-> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A "package" URI with this app's package name opens the details page for this
                    // app.
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                });
                snackbar.show();
            }
        }
    }
    public void requestExternalStoragePermission() {
        // Goes straight to the chooser when the permission is already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Below API 23 permissions are granted at install, so no runtime request is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PICK_IMAGE_REQUEST);
            } else {
                chooseImage();
            }
        } else {
            chooseImage();
        }

    }
    /**
     * Returns the quote as a SpannableString with optional per-character colors, and as side
     * effects styles txtQuote and the option swatches to match themeLoad.
     */
    public SpannableString setTextStyle(String text) {
        SpannableString spannable = new SpannableString(text);
        // TEXT COLOR
        if(themeLoad.getTextColor() != null) {
            txtQuote.setTextColor(Color.parseColor(themeLoad.getTextColor()));
            cardText.setCardBackgroundColor(Color.parseColor(themeLoad.getTextColor()));
        }
        if (themeLoad.getTextColors() != null) {
            int index = 0;
            // The text swatch shows the first color of the list.
            cardText.setCardBackgroundColor(Color.parseColor(themeLoad.getTextColors().get(0)));
            // Colors cycle per character: with three colors and five characters, the characters
            // get colors 0, 1, 2, 0, 1.
            for (int i = 0; i < spannable.length(); i++) {
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(themeLoad.getTextColors().get(index)));
                spannable.setSpan(span, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = index+1;
                if (index >= themeLoad.getTextColors().size()) {
                    index=0;
                }
            }
        }
        // TEXT ALIGN
        if (themeLoad.isLeftAligned()) {
            // The align icon shows the current alignment, not the one a tap switches to.
            txtQuote.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            ivAlign.setImageResource(R.drawable.ic_left_alignment);
        } else {
            txtQuote.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            ivAlign.setImageResource(R.drawable.ic_center_alignment);
        }
        // CAPITALIZE
        if (themeLoad.isCapitalized()) {
            // Caps are a view setting, so the stored quote text itself never changes; the label
            // "AA" or "Aa" shows the state.
            txtQuote.setAllCaps(true);
            txtCapitalize.setText("AA");
        } else {
            txtQuote.setAllCaps(false);
            txtCapitalize.setText("Aa");
        }
        // SIZE
        if (themeLoad.isSmallText()) {
            // Autosize runs from 12 up to the dimension's maximum in steps of 1. The unit
            // TypedValue.COMPLEX_UNIT_PX matches getDimension, since that returns pixels.
            // txtSize uses the same range so the button previews the chosen size.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(txtQuote, 12,
                    (int) getResources().getDimension(R.dimen.max_size_quote_small_text),1, TypedValue.COMPLEX_UNIT_PX);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(txtSize, 12,
                    (int) getResources().getDimension(R.dimen.max_size_quote_small_text),1, TypedValue.COMPLEX_UNIT_PX);
        } else {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(txtQuote, 12,
                    (int) getResources().getDimension(R.dimen.max_size_quote),1, TypedValue.COMPLEX_UNIT_PX);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(txtSize, 12,
                    (int) getResources().getDimension(R.dimen.max_size_quote),1, TypedValue.COMPLEX_UNIT_PX);
        }
        // SHADOW
        if (themeLoad.getShadowColor() != null) {
            float size;
            // Shadow blur radius is one sixth of the current text size in pixels, e.g. 48 px text
            // gives an 8 px radius.
            size = txtQuote.getTextSize()/6;
            txtQuote.setShadowLayer(size, 0, 0, Color.parseColor(themeLoad.getShadowColor()));
            // The shadow swatch mirrors the shadow color.
            cardShadow.setCardBackgroundColor(Color.parseColor(themeLoad.getShadowColor()));
        } else {
            txtQuote.setShadowLayer(0,0,0,R.color.transparent);
            // With no shadow the swatch becomes a flat, transparent outline, matching what the
            // shadow button sets when it clears one.
            cardShadow.setCardBackgroundColor(Color.TRANSPARENT);
            cardShadow.setCardElevation(0);
            if(SettingsManager.isDarkMode()) {
                linearShadowCard.setBackgroundResource(R.drawable.bg_rounded_color_empty_light);
            } else {
                linearShadowCard.setBackgroundResource(R.drawable.bg_rounded_color_empty);
            }
        }
        // FONT
        txtQuote.setTypeface(themeLoad.getTypeface(this));
        // txtFont shows its label in the chosen typeface as a preview.
        txtFont.setTypeface(themeLoad.getTypeface(this));
        // Keeps the quote view see-through so the background image or color behind it stays
        // visible.
        txtQuote.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        return spannable;
    }
}
