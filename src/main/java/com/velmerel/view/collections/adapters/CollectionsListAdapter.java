/*
 * Shows a list of Collection objects as rows, each with its name, a quote count and a background
 * that alternates by row and changes with the dark mode setting. Rows are inflated from
 * item_list_collection and bound through FavoriteItemHolder. Taps and long presses are passed to a
 * Callback as the row's adapter position. The list reference given to the constructor is used
 * directly and can be swapped as a whole through setCollections, which rebinds every row.
 */
package com.velmerel.view.collections.adapters;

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
import com.velmerel.model.Collection;
import com.velmerel.motivation.R;

import java.util.ArrayList;

public class CollectionsListAdapter extends RecyclerView.Adapter {

    private Context context;
    private Callback callback;
    private ArrayList<Collection> collections;

    /**
     * Positions passed to these methods index the adapter's current collections list.
     */
    public interface Callback {
        void onCollectionClick(int position);
        void onCollectionLongClick(int position);
    }

    /**
     * Looks up the four row views once per inflated row, so binding a recycled row needs no
     * further findViewById calls.
     */
    public class FavoriteItemHolder extends RecyclerView.ViewHolder {

        private RelativeLayout relativeBackground;
        private TextView txtCollection;
        private TextView txtNumber;
        private ImageView imgArrowMore;

        public FavoriteItemHolder(View view) {
            super(view);

            txtCollection = view.findViewById(R.id.txtCollection);
            txtNumber = view.findViewById(R.id.txtNumber);
            relativeBackground = view.findViewById(R.id.relativeBackground);
            imgArrowMore = view.findViewById(R.id.imgArrowMore);
        }
    }

    public CollectionsListAdapter(ArrayList<Collection> collections, Context context, Callback callback) {

        this.collections = collections;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return collections.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (collections != null) {
            FavoriteItemHolder itemHolder = (FavoriteItemHolder) holder;
            Collection collection = collections.get(position);

            itemHolder.txtCollection.setText(collection.getName());
            // The count is passed as the format argument in both branches, and only the string
            // changes: 1 quote uses collection_words_one, while 0 or 5 quotes use
            // collection_words.
            if (collection.getQuotes().size() == 1) {
                itemHolder.txtNumber.setText(context.getString(R.string.collection_words_one, collection.getQuotes().size()));
            } else {
                itemHolder.txtNumber.setText(context.getString(R.string.collection_words, collection.getQuotes().size()));
            }

            if (SettingsManager.isDarkMode()) {
                // Gives the list a striped look: rows 0, 2 and 4 get backgroundDarkModeLight, and
                // rows 1 and 3 get backgroundDarkMode.
                if (position % 2 == 0) {
                    itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkModeLight));
                } else {
                    itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkMode));
                }

                // In dark mode the arrow, name and count are all drawn in white to stand out on
                // the dark stripes.
                ImageViewCompat.setImageTintList(itemHolder.imgArrowMore, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));

                itemHolder.txtCollection.setTextColor(context.getResources().getColor(android.R.color.white));
                itemHolder.txtNumber.setTextColor(context.getResources().getColor(android.R.color.white));

            } else {
                // In light mode, even rows use bg_list_quotes, odd rows use white, and the arrow
                // is tinted grey_light.
                if (position % 2 == 0) {
                    itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_list_quotes));
                } else {
                    itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }
                ImageViewCompat.setImageTintList(itemHolder.imgArrowMore, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_light)));
            }

            // Action onClick
            itemHolder.relativeBackground.setOnClickListener(view -> {
                // The listener captures the position at bind time, so it matches the list only
                // until the rows are rebound; setCollections triggers that rebind. With no
                // callback, a tap does nothing.
                if (callback != null) {
                    callback.onCollectionClick(position);
                }
            });
            itemHolder.relativeBackground.setOnLongClickListener(view -> {
                if (callback != null) callback.onCollectionLongClick(position);
                // Returning true consumes the long press so the click listener does not also fire.
                return true;
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing the parent with attachToRoot false lets the row take its layout parameters from
        // the RecyclerView, which then attaches the view itself.
        View view = layoutInflater.inflate(R.layout.item_list_collection, parent, false);
        return new FavoriteItemHolder(view);
    }

    // Method to change all the items in the list
    public void setCollections(ArrayList<Collection> collections) {
        // The adapter keeps this reference rather than a copy, and notifyDataSetChanged rebinds
        // every row because there is no per-item change information.
        this.collections = collections;
        notifyDataSetChanged();
    }

}
