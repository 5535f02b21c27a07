/*
 * Empty-state screen opened when the favorites or own-quotes category has nothing to practice. A
 * boolean extra chooses the variant: true switches the image and text to the favorites version,
 * and false keeps the layout's defaults. The close icon finishes the screen and is tinted for
 * light mode, then white in dark mode.
 */
package com.velmerel.view.practice;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import app.base.BaseActivity;
import com.velmerel.managers.SettingsManager;
import com.velmerel.motivation.R;

public class PracticeEmptyActivity extends BaseActivity  {


    /**
     * Extra key. A missing extra reads as false, which gives the own-quotes variant.
     */
    public static final String TYPE_FAVORITES = "type_favorites";

    private ImageView ivClose;
    private ImageView imgEmpty;
    private TextView txtEmpty;

    private boolean isFavoriteCategory = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_empty);


        isFavoriteCategory = getIntent().getBooleanExtra(TYPE_FAVORITES, false);

        bindUI();
        setListeners();
        setTheme();

        loadEmptyScreen();

        loadDarkMode();


    }



    private void bindUI() {
        ivClose = (ImageView) findViewById(R.id.ivClose);
        imgEmpty = (ImageView) findViewById(R.id.imgEmpty);
        txtEmpty = (TextView) findViewById(R.id.txtEmpty);
    }

    private void setListeners() {
        ivClose.setOnClickListener((view) -> finish());
    }

    private void setTheme(){
        ImageViewCompat.setImageTintList(ivClose,
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
    }

    /**
     * Only the favorites case changes the views. The own-quotes case relies on the layout's
     * default image and text.
     */
    private void loadEmptyScreen(){


        if(isFavoriteCategory){
            imgEmpty.setImageResource(R.drawable.img_empty_favorites);
            txtEmpty.setText(R.string.empty_favorites);
        }
    }

    /**
     * Has no light branch because setTheme has already applied the light tint.
     */
    private void loadDarkMode(){
        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(ivClose,  ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        }
    }
}
