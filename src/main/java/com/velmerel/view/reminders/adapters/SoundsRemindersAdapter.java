/*
 * Lists sound names for a routine and marks with a check the one whose id equals
 * routine.getSound(). The sounds and soundsIds lists are read at the same position, so they are
 * expected to be parallel and of equal length, with getItemCount taken from sounds. Row
 * backgrounds alternate by position and are picked from the dark mode setting. Both the row and
 * its sound icon report the tapped position through onSoundSelected.
 */
package com.velmerel.view.reminders.adapters;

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
import com.velmerel.model.Routine;
import com.velmerel.motivation.R;

import java.util.ArrayList;

public class SoundsRemindersAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Read only to find the current sound id, so the check moves only when rows are bound again
     * after the routine's sound changes.
     */
    private Routine routine;
    private ArrayList<String> sounds;
    /**
     * Ids matching sounds by index; only these, not the display names, are compared with the
     * routine's sound.
     */
    private ArrayList<String> soundsIds;
    private Callback callback;

    public SoundsRemindersAdapter(ArrayList<String> sounds, ArrayList<String> soundsIds, Context c, Routine routine, Callback callback) {

        this.sounds = sounds;
        this.soundsIds = soundsIds;
        context = c;
        this.routine = routine;
        this.callback = callback;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder vh;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.item_sound, viewGroup, false);

        vh = new SoundsRemindersAdapter.FavoriteItemHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        FavoriteItemHolder favoriteItemHolder = (FavoriteItemHolder) holder;

        String sound = sounds.get(position);

        //Sound
        favoriteItemHolder.txtSound.setText(sound);

        //Color
        if (SettingsManager.isDarkMode()) {

            // Even positions use one shade and odd positions the other, so rows 0, 2 and 4 match,
            // and so do rows 1, 3 and 5.
            if (position % 2 == 0) {
                favoriteItemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkModeLight));
            } else {
                favoriteItemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkMode));
            }

            favoriteItemHolder.txtSound.setTextColor(context.getResources().getColor(android.R.color.white));
            ImageViewCompat.setImageTintList(favoriteItemHolder.imgCheck, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
            ImageViewCompat.setImageTintList(favoriteItemHolder.imgSound, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));

        } else {

            if (position % 2 == 0) {
                favoriteItemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_list_quotes));
            } else {
                favoriteItemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }

            ImageViewCompat.setImageTintList(favoriteItemHolder.imgCheck, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.txt_favorites)));
            ImageViewCompat.setImageTintList(favoriteItemHolder.imgSound, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.txt_favorites)));

        }

        //Sound Check
        if (soundsIds.get(position).equals(routine.getSound())) {
            // INVISIBLE rather than GONE keeps the check's space, so sound names stay aligned
            // whether or not a row is selected.
            favoriteItemHolder.imgCheck.setVisibility(View.VISIBLE);
        } else {
            favoriteItemHolder.imgCheck.setVisibility(View.INVISIBLE);
        }

        // The first two rows hide the sound icon but keep its space; every later row shows it.
        if (position == 0 || position == 1) {
            favoriteItemHolder.imgSound.setVisibility(View.INVISIBLE);
        } else {
            favoriteItemHolder.imgSound.setVisibility(View.VISIBLE);
        }

        //Listener Sound click
        favoriteItemHolder.relativeBackground.setOnClickListener(view -> {
            // The bound position is captured here, so it stays correct only while rows are rebound
            // after any change to the lists.
            if (callback != null) {
                callback.onSoundSelected(position);
            }
        });

        // The icon gets its own listener and reports the same position as the row, so tapping
        // either one selects the sound.
        favoriteItemHolder.imgSound.setOnClickListener(v -> {
            if (callback != null) {
                callback.onSoundSelected(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return sounds.size();
    }

    /**
     * onSoundSelected receives an index into both sounds and soundsIds.
     */
    public interface Callback {
        void onSoundSelected(int position);
    }

    public class FavoriteItemHolder extends RecyclerView.ViewHolder {

        private TextView txtSound;
        private ImageView imgCheck;
        private ImageView imgSound;
        private RelativeLayout relativeBackground;

        public FavoriteItemHolder(View itemView) {
            super(itemView);

            txtSound = itemView.findViewById(R.id.txtSound);
            imgCheck = itemView.findViewById(R.id.imgCheck);
            relativeBackground = itemView.findViewById(R.id.relativeBackground);
            imgSound = itemView.findViewById(R.id.imgSound);

        }

    }
}
