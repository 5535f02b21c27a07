/*
 * Runs a full-screen, timed practice session that cycles through shuffled quotes from one category
 * on a themed background. onCreate reads the category and practice type from the intent and binds
 * the views. loadQuotes then fills quotesList from favorites, own quotes, the default language
 * file or a named raw resource, shuffles it, applies the theme and starts the session.
 * startShowQuotes runs a CountDownTimer that ticks every 100 ms, moves to the next quote every 100
 * ticks, updates the clock and progress bar, and closes the activity when time runs out.
 * quoteIndex and ticksNumber are static, so every instance shares them.
 */
package com.velmerel.view.practice;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import app.base.BaseActivity;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.FavoritesManager;
import com.velmerel.managers.OwnQuotesManager;
import com.velmerel.managers.QuotesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.managers.ThemeManager;
import com.velmerel.model.Quote;
import com.velmerel.model.Theme;
import com.velmerel.motivation.R;
import com.velmerel.utils.FileChooserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class PracticeActivity extends BaseActivity {

    /**
     * Values 1, 2 and 3 select 1, 5 and 15 minutes in startShowQuotes. Any other value keeps the 1
     * minute default.
     */
    private int practiceType = 1;

    private ArrayList<String> quotesList;
    /**
     * Static, so it is shared across instances; loadQuotes resets it to 0 before each session.
     */
    static int quoteIndex;
    private String categorySelected;
    private ImageView ivClose;
    private TextView txtQuote, txtTime;
    private ImageView bg;
    private int currentTextColor;
    private CountDownTimer countDownTimer;
    private ProgressBar progressTime;
    /**
     * Counts 100 ms ticks since the last quote change, and also drives the progress bar. It is
     * reset in startShowQuotes and after each change of quote.
     */
    static int ticksNumber;

    public PracticeActivity() {
        this.quotesList = new ArrayList<>();
    }

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen bounds, so the background
        // can draw behind the system bars.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // This extra must be present, because loadQuotes calls equals on it.
        categorySelected = getIntent().getStringExtra("practice_category");
        this.practiceType = getIntent().getIntExtra("practice_type", 1);

        bindUi();
        setListeners();
        loadQuotes();
        // Runs after loadQuotes has tinted the close icon with the theme colour, so in dark mode
        // the icon ends up white.
        loadDarkMode();
    }

    private void addQuotesByApp() {
        String languageFiles = SettingsManager.getLanguageFiles();
        // Builds the raw resource name as "quotes" plus the language suffix and resolves it at
        // runtime. getIdentifier returns 0 when no such resource exists.
        QuotesManager.addQuotesFromFile(this, this.getResources().getIdentifier("quotes" + languageFiles, "raw", this.getPackageName()), this.quotesList);
    }

    private void bindUi() {
        this.bg = findViewById(R.id.bg);
        this.ivClose = findViewById(R.id.ivClose);
        this.txtQuote = findViewById(R.id.txtQuote);
        this.txtTime = findViewById(R.id.txtTime);
        this.progressTime = findViewById(R.id.progressTime);
    }

    /**
     * Returns the first theme whose name matches the default_th string, ignoring case, or null
     * when none matches.
     */
    private Theme getDefaultTheme() {
        Theme defaultTheme = null;
        for (Theme theme : AppDataManager.getThemes(this)) {
            if (theme.getName().equalsIgnoreCase(getString(R.string.default_th))) {
                defaultTheme = theme;
                break;
            }
        }
        return defaultTheme;
    }

    private void loadDarkMode(){
        if(SettingsManager.isDarkMode()){
            //Tint the close icon white in dark mode
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(
                    ContextCompat.getColor(this, R.color.white)));
        }
    }

    private void randomOrderQuotes() {
        Collections.shuffle(this.quotesList);
    }

    /**
     * The theme style is applied before the text is set, so each new quote picks up the current
     * theme colours, shadow and font.
     */
    private void setData(String txtQuote) {
        Theme theme = ThemeManager.getTheme();

        if (theme != null) {
            setTextStyle(theme);
        }

        // The line count passed here comes from the layout of the previously displayed text.
        Quote quote = QuotesManager.getQuote(this.txtQuote.getLineCount(), txtQuote, false);
        // The text and author are joined with no separator. The span below then shrinks only the
        // author part.
        this.txtQuote.setText(quote.getText() + quote.getAuthor());
        if (quote.getAuthor() != null && !quote.getAuthor().isEmpty()) {

            SpannableString spannableQuote = new SpannableString(this.txtQuote.getText().toString());
            // The span covers from the end of the quote text to the end of the string. For
            // example, a 20-character text with a 5-character author draws characters 20 to 25 at
            // 80% size.
            spannableQuote.setSpan(new RelativeSizeSpan((float) 0.8), quote.getText().length(), this.txtQuote.getText().length(), 0);

            this.txtQuote.setText(spannableQuote);
        }
    }

    private void setListeners() {
        ivClose.setOnClickListener(v -> PracticeActivity.this.finish());
    }

    private void startShowQuotes() {
        // The first shuffled quote is shown at once, before the timer's first tick.
        setData(this.quotesList.get(quoteIndex));

        long totalTime = 1 * 60 * 1000;
        //60000L, 300000L, 900000L
        switch (this.practiceType) {
            case 1: {
                totalTime = 1 * 60 * 1000;
                break;
            }
            case 2: {
                totalTime = 5 * 60 * 1000;
                break;
            }
            case 3: {
                totalTime = 15 * 60 * 1000;
                break;
            }
        }

        ticksNumber = 0;

        // With 100 ms ticks, a quote changes about every 10 seconds. A 1 minute session (60000 ms)
        // therefore gives roughly 600 ticks and about 6 quotes.
        this.countDownTimer = new CountDownTimer(totalTime, 100) {
            public void onFinish() {
                // Cancelling before finish stops any further callbacks to an activity that is
                // closing.
                stopContDownTimer();
                finish();
            }

            public void onTick(long millisUntilFinished) {
                ticksNumber++;
                if (ticksNumber >= 100) {
                    ticksNumber = 0;
                    quoteIndex = quoteIndex + 1;
                    // Wrapping to 0 loops short lists. For example, 3 quotes show in the order 0,
                    // 1, 2, 0, 1 and so on.
                    if (quoteIndex >= quotesList.size()) {
                        quoteIndex = 0;
                    }
                    setData(quotesList.get(quoteIndex));
                    progressTime.setProgress(0);
                }


                // Prints whole minutes, then the remaining seconds. For example, 125000 ms gives 2
                // minutes and 125 - 120 = 5 seconds, shown as "02:05".
                txtTime.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                progressTime.setProgress(ticksNumber);
            }
        }.start();
    }

    private void stopContDownTimer() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
    }

    /**
     * Must run after bindUi, since it touches progressTime and, through loadTheme and setData, the
     * other views. The favorites and default category names include the language suffix; the own
     * quotes name does not.
     */
    public void loadQuotes() {
        this.quotesList = new ArrayList<>();
        progressTime.setProgress(0);

        if (categorySelected.equals(getString(R.string.favorites_category) + SettingsManager.getLanguageFiles())) {
            quotesList.addAll(FavoritesManager.getFavoritesTexts());
        } else if (categorySelected.equals(getString(R.string.own_quotes_category))) {
            quotesList.addAll(OwnQuotesManager.getOwnQuotes());
        } else if (categorySelected.equals(getString(R.string.default_category) + SettingsManager.getLanguageFiles())) {
            addQuotesByApp();
        } else {
            // Any other category string is used directly as the name of a raw resource file.
            QuotesManager.addQuotesFromFile(this, this.getResources().getIdentifier(categorySelected, "raw", this.getPackageName()), this.quotesList);
        }
        // Shuffling happens before the index is reset, so each session starts at a random quote.
        randomOrderQuotes();
        quoteIndex = 0;
        loadTheme(ThemeManager.getTheme());
        startShowQuotes();
    }

    public void loadTheme(Theme theme) {

        // A missing theme or the "random" theme is replaced by the default theme, which is also
        // saved through ThemeManager.
        if (theme == null || theme.getName().equals("random")) {
            theme = getDefaultTheme();
            ThemeManager.saveThemeData(theme);
        }

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so theme
        // colours must be in a format it accepts, such as "#rrggbb".
        int currentBackgroundColor = Color.parseColor(theme.getBackgroundColor());

        if (theme.getTextColor() != null) {
            currentTextColor = Color.parseColor(theme.getTextColor());
        } else {
            currentTextColor = Color.parseColor("#ffffff");
        }

        this.txtTime.setTextColor(currentTextColor);

        // mutate gives this bar its own drawable state, so the colour filter does not also tint
        // other views that share the same drawable.
        Drawable progressDrawable = progressTime.getProgressDrawable().mutate();
        progressDrawable.setColorFilter(currentTextColor, PorterDuff.Mode.MULTIPLY);
        progressTime.setProgressDrawable(progressDrawable);

        // Background precedence: a user image file first, then a bundled drawable name, then a
        // plain colour. For the image file, the colour is also set behind the bitmap.
        if (theme.getImagePath() != null) {
            this.bg.setImageResource(0);
            this.bg.setBackgroundColor(currentBackgroundColor);
            this.bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.bg.setImageBitmap(FileChooserUtils.getBitmapOwn(theme.getImagePath()));
        } else {
            if (theme.getBackgroundImageName() != null) {
                // getIdentifier returns 0 for an unknown name, and setImageResource(0) then clears
                // the image.
                int resIdImage = this.getResources().getIdentifier(theme.getBackgroundImageName(), "drawable", this.getPackageName());
                this.bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.bg.setImageResource(resIdImage);
            } else {
                this.bg.setImageResource(0);
                this.bg.setBackgroundColor(currentBackgroundColor);
            }
        }
        tintIcons(currentTextColor);
    }

    protected void onDestroy() {
        this.progressTime.setProgress(0);
        // Cancelling the timer here stops onTick and onFinish from running after the activity is
        // destroyed.
        stopContDownTimer();
        super.onDestroy();
    }

    public void setTextStyle(Theme theme) {
        if (theme.getTextColor() != null) {
            this.txtQuote.setTextColor(Color.parseColor(theme.getTextColor()));
        }

        // Gravity is only changed for left-aligned themes; otherwise the gravity from the layout
        // stays.
        if (theme.isLeftAligned()) {
            this.txtQuote.setGravity(Gravity.LEFT);
        }

        if (theme.getShadowColor() != null) {
            float sizeText = this.txtQuote.getTextSize();
            // The shadow radius scales with text size and has no offset. For example, 48 px text
            // gives a glow with a radius of 8 px.
            this.txtQuote.setShadowLayer(sizeText / 6, 0, 0, Color.parseColor(theme.getShadowColor()));
        } else {
            // A radius of 0 turns the shadow off for themes that have no shadow colour.
            this.txtQuote.setShadowLayer(0, 0, 0, R.color.transparent);
        }

        this.txtQuote.setTypeface(theme.getTypeface(this));
    }

    /**
     * Tints the close icon with the theme text colour so it stays readable on the themed
     * background.
     */
    public void tintIcons(int iconsColor) {
        ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(iconsColor));
    }

}
