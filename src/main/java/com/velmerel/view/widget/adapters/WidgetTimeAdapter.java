/*
 * Lists the time choices for a widget in a RecyclerView, with alternating row colors that depend
 * on dark mode. mTimes holds the labels shown and mTimesValues the matching stored values at the
 * same index; a check mark appears on the row whose value equals WidgetManager's saved time.
 * Tapping a row reports its position through the Callback.
 */
package com.velmerel.view.widget.adapters;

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
import com.velmerel.managers.WidgetManager;
import com.velmerel.motivation.R;

import java.util.ArrayList;

public class WidgetTimeAdapter extends RecyclerView.Adapter {

	private Context context;
	private ArrayList<String> mTimes;
	/**
	 * Read by the same index as mTimes, and the row count comes from mTimes, so this list needs at
	 * least as many entries.
	 */
	private ArrayList<String> mTimesValues;
	private Callback callback;

	public WidgetTimeAdapter(ArrayList<String> mTimes, ArrayList<String> mTimesValues, Context context, Callback callback) {
		this.mTimes = mTimes;
		this.mTimesValues = mTimesValues;
		this.context = context;
		this.callback = callback;
	}

    @Override
    public int getItemCount() {
        return mTimes.size();
    }

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

		if(mTimes != null){
			
			PastQuoteItemHolder itemHolder = (PastQuoteItemHolder) holder;

			itemHolder.txtTime.setText(mTimes.get(position));
			
			if(SettingsManager.isDarkMode()){
				// Even positions get the lighter shade and odd ones the base color, so rows 0 and
				// 2 match while row 1 differs.
				if(position%2 == 0){
					itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkModeLight));
				}else {
					itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkMode));
				}
				ImageViewCompat.setImageTintList(itemHolder.imgCheck, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
				itemHolder.txtTime.setTextColor(context.getResources().getColor(android.R.color.white));
			}else {
				if(position%2 == 0){
					itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_list_quotes));
				}else {
					itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
				}
				ImageViewCompat.setImageTintList(itemHolder.imgCheck, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.txt_favorites)));
			}
			
			// The saved setting is matched against the stored value, not the displayed label;
			// INVISIBLE keeps the check's space so labels do not shift.
			if(mTimesValues.get(position).equals(WidgetManager.getWidgetTime())){
				itemHolder.imgCheck.setVisibility(View.VISIBLE);
			}else {
				itemHolder.imgCheck.setVisibility(View.INVISIBLE);
			}
			
			// The lambda captures this bind's position, and a recycled row gets a new listener on
			// each bind.
			itemHolder.relativeBackground.setOnClickListener(v -> {
				if (callback != null) {
					callback.onTimeClick(position);
				}
			});
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_time , parent, false);

        return new PastQuoteItemHolder(view);
	}
	
    /**
     * Caches the row's views once so each bind only updates text, colors and the check.
     */
    public class PastQuoteItemHolder extends RecyclerView.ViewHolder {
    	
        private TextView txtTime;
        private RelativeLayout relativeBackground;
        private ImageView imgCheck;
        
        public PastQuoteItemHolder(View itemView) {
            super(itemView);
            txtTime = itemView.findViewById(R.id.txtTime);
            relativeBackground = itemView.findViewById(R.id.relativeBackground);
            imgCheck = itemView.findViewById(R.id.imgCheck);
        }
    }

	public interface Callback {
    	void onTimeClick(int position);
	}
}
