/*
 * Binds each Routine to a row that shows its number, categories, weekdays, time span and an active
 * switch. Flipping the switch saves the new state through RoutinesManager.updateRoutine and then
 * calls onRoutinesUpdate. A tap on the row body calls onRoutineClick, and both callbacks are
 * skipped when the callback is null. Rows for routines marked premium are dimmed and their switch
 * disabled unless isPremium returns true. Colours for the time and number areas are chosen from
 * the dark mode setting on every bind.
 */
package com.velmerel.view.reminders.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.managers.RoutinesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Routine;
import com.velmerel.motivation.R;

import java.util.ArrayList;

public class RoutinesAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Kept by reference from the constructor; getItemCount and binding read it directly.
     */
    private ArrayList<Routine> routines;
    private Callback callback;

    public RoutinesAdapter(ArrayList<Routine> routines, Context c, Callback callback) {

        this.routines = routines;
        context = c;
        this.callback = callback;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder vh;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.item_routine, viewGroup, false);

        vh = new RoutinesAdapter.FavoriteItemHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        FavoriteItemHolder favoriteItemHolder = (FavoriteItemHolder) holder;

        // Both listeners below capture this routine, so a reused holder acts on the routine it was
        // last bound to.
        Routine routine = routines.get(position);

        //Text number
        favoriteItemHolder.txtNumber.setText(routine.getNumber() + "x");

        //Switch active
        favoriteItemHolder.swActive.setOnCheckedChangeListener(null);
        // The previous listener was cleared just above. That way, setting the checked state of a
        // reused switch here does not fire the earlier row's listener and write a state into
        // another routine.
        if (routine.isActive()) {
            favoriteItemHolder.swActive.setChecked(true);
        } else {
            favoriteItemHolder.swActive.setChecked(false);
        }

        //Listener Switch change
        favoriteItemHolder.swActive.setOnCheckedChangeListener((buttonView, isChecked) -> {

            // Update state routine
            RoutinesManager.updateRoutine(routine, isChecked);

            if (callback != null) {
                callback.onRoutinesUpdate();
            }

        });

        //Categories
        if (routine.getCategoriesRoutine().size() == 1) {
            // One category shows its title, and two are joined with the and string. Three or more
            // show the first title plus and_more with the remaining count; for four categories the
            // argument is 3. Every branch reads the first entry, so a routine is expected to hold
            // at least one category.
            favoriteItemHolder.txtCategories.setText(routine.getCategoriesRoutine().get(0).getTitle());
        } else if (routine.getCategoriesRoutine().size() == 2) {
            favoriteItemHolder.txtCategories.setText(routine.getCategoriesRoutine().get(0).getTitle() + " " + context.getString(R.string.and) + " " + routine.getCategoriesRoutine().get(1).getTitle());
        } else {
            favoriteItemHolder.txtCategories.setText(routine.getCategoriesRoutine().get(0).getTitle() + " " + context.getString(R.string.and_more, routine.getCategoriesRoutine().size() - 1));
        }

        //Days
        favoriteItemHolder.txtDays.setText(routine.getWeekDays(context));

        //Hours
        if (!routine.getEndDate().isEmpty()) {
            // An empty end date means a single time, so only the start is shown; otherwise start
            // and end are joined with a dash.
            favoriteItemHolder.txtHours.setText(routine.getStartDate() + " - " + routine.getEndDate());
        } else {
            favoriteItemHolder.txtHours.setText(routine.getStartDate());
        }

        //Premium
        if (!SettingsManager.isPremium() && routine.isPremium()) {
            // Alpha 0.4 dims the whole row, and the switch is disabled so its state can't be
            // changed. Both are reset in the other branch because holders are reused across
            // routines.
            favoriteItemHolder.relativeRoutine.setAlpha(0.4f);
            favoriteItemHolder.swActive.setEnabled(false);
        } else {
            favoriteItemHolder.relativeRoutine.setAlpha(1f);
            favoriteItemHolder.swActive.setEnabled(true);
        }

        //Color
        if (SettingsManager.isDarkMode()) {
            // In dark mode the categories area also gets a background colour and the number circle
            // gets black text; the light branch uses white text.
            favoriteItemHolder.relativeTime.setBackgroundColor(ContextCompat.getColor(context, R.color.routine_dark));
            favoriteItemHolder.relativeCategories.setBackgroundColor(ContextCompat.getColor(context, R.color.routine_categories_dark));
            favoriteItemHolder.txtNumber.setBackgroundResource(R.drawable.circle_routines_dark);
            favoriteItemHolder.txtNumber.setTextColor(context.getResources().getColor(android.R.color.black));
        } else {
            favoriteItemHolder.relativeTime.setBackgroundColor(ContextCompat.getColor(context, R.color.routine_light));
            favoriteItemHolder.txtNumber.setBackgroundResource(R.drawable.circle_routines);
            favoriteItemHolder.txtNumber.setTextColor(context.getResources().getColor(android.R.color.white));
        }

        //Listener Routine click
        favoriteItemHolder.relativeRoutine.setOnClickListener(view -> {
            if (callback != null) {
                callback.onRoutineClick(routine);
            }
        });
    }

    @Override
    public int getItemCount() {
        return routines.size();
    }

    /**
     * Implemented by the host screen. onRoutinesUpdate runs after the changed routine has already
     * been passed to RoutinesManager.
     */
    public interface Callback {
        void onRoutineClick(Routine routine);

        void onRoutinesUpdate();
    }

    /**
     * Looks up the row's child views once per inflated item so that each bind reuses them.
     */
    public class FavoriteItemHolder extends RecyclerView.ViewHolder {

        private TextView txtHours;
        private TextView txtDays;
        private TextView txtCategories;
        private SwitchCompat swActive;
        private TextView txtNumber;
        private RelativeLayout relativeRoutine;
        private RelativeLayout relativeTime;
        private RelativeLayout relativeCategories;

        public FavoriteItemHolder(View itemView) {
            super(itemView);

            relativeRoutine = itemView.findViewById(R.id.relativeRoutine);
            txtHours = itemView.findViewById(R.id.txtHours);
            txtDays = itemView.findViewById(R.id.txtDays);
            txtCategories = itemView.findViewById(R.id.txtCategories);
            swActive = itemView.findViewById(R.id.swActive);
            txtNumber = itemView.findViewById(R.id.txtNumber);
            relativeTime = itemView.findViewById(R.id.relativeTime);
            relativeCategories = itemView.findViewById(R.id.relativeCategories);

        }

    }
}
