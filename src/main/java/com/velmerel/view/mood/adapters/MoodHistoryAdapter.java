/*
 * Lists saved moods as rows showing the mood word, its category titles joined by spaces and its
 * creation date, with alternating background shades and theme-dependent colors. Each row's action
 * icon reports its position through Callback, leaving the action itself to the caller. setItems
 * swaps the list and rebinds every row.
 */
package com.velmerel.view.mood.adapters;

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
import com.velmerel.model.Mood;
import com.velmerel.motivation.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MoodHistoryAdapter extends RecyclerView.Adapter{

    /**
     * Row order in this list gives the positions passed to Callback; setItems replaces it.
     */
    private ArrayList<Mood> moods;
    private Context context;
    private Callback callback;

    public interface Callback {
        void onMoodActionClick(int position);
    }

    public MoodHistoryAdapter(ArrayList<Mood> moods, Context context, Callback callback) {
        this.moods = moods;
        this.context = context;
        this.callback = callback;
    }

    //get the size of the list
    @Override
    public int getItemCount() {
        return moods.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.item_list_mood_history, parent, false);
        return new MoodHistoryItemHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (moods != null){

            MoodHistoryItemHolder itemHolder = (MoodHistoryItemHolder) holder;
            Mood mood = moods.get(position);
            itemHolder.txtSituation.setText(mood.getWord());
            // Joins the titles with single spaces, e.g. titles "Work" and "Family" give "Work
            // Family"; a mood with no categories gives an empty string.
            String categories = "";
            for (Category category: mood.getCategories()){
                if (categories.isEmpty()){
                    categories = category.getTitle();
                }else {
                    categories = categories + " "+category.getTitle();
                }
            }
            itemHolder.txtCategories.setText(categories);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mood.getDateCreated());
            // The pattern gives the full weekday name, two-digit day, full month name and
            // four-digit year, using the device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd MMMM yyyy");
            itemHolder.txtDate.setText(sdf.format(calendar.getTime()));

            if (SettingsManager.isDarkMode()){
                // Even positions, starting at 0, get one shade and odd positions the other, so
                // neighbouring rows always differ.
                if (position%2==0){
                    itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkModeLight));
                }else{
                    itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkMode));
                }
                ImageViewCompat.setImageTintList(itemHolder.imgAction, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
                itemHolder.txtSituation.setTextColor(context.getResources().getColor(android.R.color.white));
                itemHolder.txtCategories.setTextColor(context.getResources().getColor(android.R.color.white));
                itemHolder.txtDate.setTextColor(context.getResources().getColor(R.color.white_transparent));
            }else {
                // In light mode only the background and icon tint are set; the text colors stay as
                // the layout or an earlier bind left them.
                if (position%2==0){
                    itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_list_quotes));
                }else{
                    itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }
                ImageViewCompat.setImageTintList(itemHolder.imgAction, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.black)));
            }

            // The listener is set again on each bind, so a recycled holder reports its new row;
            // the position is the one captured at bind time.
            itemHolder.imgAction.setOnClickListener(view -> {
                if (callback != null){
                    callback.onMoodActionClick(position);
                }
            });
        }

    }

    /**
     * Only the action icon gets a click listener; tapping elsewhere on the row reports nothing.
     */
    public class MoodHistoryItemHolder extends RecyclerView.ViewHolder{

        private TextView txtSituation;
        private TextView txtCategories;
        private RelativeLayout relativeBackground;
        private ImageView imgAction;
        private TextView txtDate;

        public MoodHistoryItemHolder(View itemView) {
            super(itemView);
            txtSituation = (TextView)itemView.findViewById(R.id.txtSituation);
            txtCategories = (TextView)itemView.findViewById(R.id.txtCategories);
            relativeBackground = (RelativeLayout) itemView.findViewById(R.id.relativeBackground);
            imgAction = (ImageView) itemView.findViewById(R.id.imgAction);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
        }

    }

    /**
     * Keeps the given list reference and rebinds every row, so dates, stripes and click positions
     * all refresh.
     */
    public void setItems(ArrayList<Mood> moods){
        this.moods = moods;
        notifyDataSetChanged();
    }
}
