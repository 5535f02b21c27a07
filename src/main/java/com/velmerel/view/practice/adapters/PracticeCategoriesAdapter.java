/*
 * RecyclerView adapter that binds each Category to a row with its title, a lock icon for locked
 * categories and a background striped by position. A tap on a row is passed to Callback as a
 * position, which the caller resolves against the same list it passed in. Colours follow
 * SettingsManager's dark-mode flag at the moment each row is bound.
 */
package com.velmerel.view.practice.adapters;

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
import com.velmerel.model.Category;
import com.velmerel.motivation.R;

import java.util.ArrayList;

public class PracticeCategoriesAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<Category> categories;
    /**
     * Receives row taps. When it is null, taps are ignored.
     */
    private PracticeCategoriesAdapter.Callback callback;

    public PracticeCategoriesAdapter(ArrayList<Category> categories, Context context, Callback callback) {
        this.categories = categories;
        this.context = context;
        this.callback = callback;

    }

    @Override
    public int getItemCount() {
        // Counts the list given to the constructor or to setItems.
        return categories.size();
    }

    @Override
    public  void onBindViewHolder(RecyclerView.ViewHolder holders, final int position) {
        if (categories != null) {
            // The cast holds because onCreateViewHolder only ever creates FavoriteItemHolder rows.
            FavoriteItemHolder holder = (FavoriteItemHolder) holders;
            holder.txtCategory.setText(categories.get(position).getTitle());

            // The lock is hidden when the user is premium, the id is "my_affirmations", or the
            // category is free. This matches the check in
            // PracticeCategoriesActivity.onCategoryClick.
            if(SettingsManager.isPremium() || categories.get(position).getId().equals("my_affirmations")
                    || categories.get(position).isFree()) {
                holder.imgStatus.setVisibility(View.GONE);
            }else{
                holder.imgStatus.setVisibility(View.VISIBLE);
            }

            if (SettingsManager.isDarkMode()) {

                // Even positions such as 0 and 2 get the lighter dark shade, and odd ones get the
                // darker shade.
                if(position % 2 == 0){
                    holder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkModeLight));
                }else{
                    holder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkMode));
                }

                holder.txtCategory.setTextColor(context.getResources().getColor(android.R.color.white));

                ImageViewCompat.setImageTintList(holder.imgStatus,
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));



            } else {
                // In light mode, even rows use the list background colour and odd rows are white.
                if(position % 2 == 0){
                    holder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_list_quotes));
                }else{
                    holder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }

                ImageViewCompat.setImageTintList(holder.imgStatus,
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.black)));
            }
            // The listener captures the position bound here, so the row must be rebound if items
            // move.
            holder.relativeBackground.setOnClickListener(v -> {
                    if (callback != null) callback.onCategoryClick(position);
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_list_practice, parent, false);
        return new FavoriteItemHolder(itemView);
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void setItems(ArrayList<Category> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    /**
     * Implemented by PracticeCategoriesActivity to turn a row position into navigation.
     */
    public interface Callback {
        void onCategoryClick(int position);
    }



    /**
     * Holds the title, the clickable background and the lock icon found in item_list_practice.
     */
    public class FavoriteItemHolder extends RecyclerView.ViewHolder {
        private TextView txtCategory;
        private RelativeLayout relativeBackground;
        private ImageView imgStatus;


        public FavoriteItemHolder(View view) {
            super(view);
            txtCategory = (TextView) view.findViewById(R.id.txtCategory);
            relativeBackground = (RelativeLayout) view.findViewById(R.id.relativeBackground);
            imgStatus = (ImageView) view.findViewById(R.id.imgStatus);

        }
    }




}
