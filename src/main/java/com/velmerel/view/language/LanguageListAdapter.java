/*
 * Adapter for the language list. Each row shows a language name on a background striped by
 * position and theme, and a check mark only on the row whose code equals the current setting in
 * SettingsManager. Rows are inflated from item_language into FavoriteItemHolder. A tap on the row
 * background sends the bound position to the Callback, which indexes the same list this adapter
 * holds by reference.
 */
package com.velmerel.view.language;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Language;
import com.velmerel.motivation.R;

import java.util.ArrayList;

public class LanguageListAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so changes the caller makes appear only after the adapter is notified.
     */
    private ArrayList<Language> languages;
    private Context context;
    /**
     * May be null, and taps are then ignored.
     */
    private Callback callback;

    public LanguageListAdapter(ArrayList<Language> languages, Context context, Callback callback) {
        this.languages = languages;
        this.context = context;
        this.callback = callback;
    }

    public interface Callback {
        void onLanguageClick(int position);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder creates only FavoriteItemHolder instances.
        FavoriteItemHolder itemHolder = (FavoriteItemHolder)holder;
        Language language = languages.get(position);

        itemHolder.txtLanguage.setText(language.getName());

        if(SettingsManager.isDarkMode()) {

            // Even positions such as 0, 2 and 4 get the first colour and odd ones the second,
            // which gives alternating stripes in both themes.
            if(position % 2 == 0) {
                itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkModeLight));
            } else {
                itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkMode));
            }

            // In dark mode both the text and the check turn white, while the light branch tints
            // only the check black.
            itemHolder.txtLanguage.setTextColor(context.getResources().getColor(android.R.color.white));
            ImageViewCompat.setImageTintList(itemHolder.imgCheck, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
        } else {

            if(position % 2 == 0) {
                itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_list_quotes));
            } else {
                itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }

            ImageViewCompat.setImageTintList(itemHolder.imgCheck, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.black)));

        }

        if (language.getCode().equals(SettingsManager.getLanguage())) {
            itemHolder.imgCheck.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the check's space, so each row keeps the same
            // layout whether it is checked or not.
            itemHolder.imgCheck.setVisibility(View.INVISIBLE);
        }


        // The lambda captures the position of this bind, which the activity then uses as an index
        // into its languages list.
        itemHolder.relativeBackground.setOnClickListener(view -> {
            if (callback != null) {
                callback.onLanguageClick(position);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated against the parent with attachToRoot false, so it takes the parent's
        // layout params while RecyclerView attaches it itself.
        View layoutView = LayoutInflater.from(context).inflate(R.layout.item_language, parent,false);
        RecyclerView.ViewHolder rvh = new FavoriteItemHolder(layoutView);
        return rvh;

    }

    /**
     * ***************************************************************************
     * Internal Classes
     * ****************************************************************************
     */
    public class FavoriteItemHolder extends RecyclerView.ViewHolder {

        private TextView txtLanguage;
        private ImageView imgCheck;
        private RelativeLayout relativeBackground;

        public FavoriteItemHolder(View itemView) {
            super(itemView);

            txtLanguage = itemView.findViewById(R.id.txtLanguage);
            imgCheck = itemView.findViewById(R.id.imgCheck);

            relativeBackground = itemView.findViewById(R.id.relativeBackground);
        }

    }

}
