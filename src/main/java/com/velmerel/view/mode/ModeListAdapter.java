/*
 * Adapts a list of mode labels for a RecyclerView, inflating one item_mode row per label. Each
 * bind reads the current SettingsManager dark-mode flag to pick the row background, text and
 * check-icon colors, and to decide which row shows the check mark. Row taps are forwarded as
 * positions to the Callback, which the hosting screen implements to apply the choice.
 */
package com.velmerel.view.mode;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.managers.SettingsManager;
import com.velmerel.motivation.R;

import java.util.ArrayList;

public class ModeListAdapter extends RecyclerView.Adapter {

	/**
	 * Kept by reference, so the caller's list backs both getItemCount and onBindViewHolder.
	 */
	private ArrayList<String> modes;
	private Context context;
	private Callback callback;

	public ModeListAdapter(ArrayList<String> modes, Context context, Callback callback) {
		this.modes = modes;
		this.context = context;
		this.callback = callback;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_mode, parent, false);
		return new FavoriteItemHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		FavoriteItemHolder favoriteHolder = (FavoriteItemHolder) holder;
		favoriteHolder.txtMode.setText(modes.get(position));

		if (SettingsManager.isDarkMode()) {
			// Even and odd positions get different backgrounds, which stripes the rows; for
			// example, in dark mode row 0 uses the lighter dark shade and row 1 the base dark
			// shade.
			if (position % 2 == 0) {
				favoriteHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkModeLight));
			} else {
				favoriteHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkMode));
			}
			favoriteHolder.txtMode.setTextColor(context.getResources().getColor(android.R.color.white));
			ImageViewCompat.setImageTintList(favoriteHolder.imgCheck, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
		} else {
			// In light mode the text color is left as the layout sets it; only the background
			// stripe and the black check tint change.
			if (position % 2 == 0) {
				favoriteHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_list_quotes));
			} else {
				favoriteHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
			}
			ImageViewCompat.setImageTintList(favoriteHolder.imgCheck, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.black)));
		}

		// The check mark follows the fixed label order, with the dark entry at index 1 and the
		// light entry at index 0, so only the row for the current mode shows it. Other rows become
		// INVISIBLE, which keeps their space so the row layout does not shift.
		if (SettingsManager.isDarkMode()) {
			if (position == 1) {
				favoriteHolder.imgCheck.setVisibility(View.VISIBLE);
			} else {
				favoriteHolder.imgCheck.setVisibility(View.INVISIBLE);
			}
		} else {
			if (position == 0) {
				favoriteHolder.imgCheck.setVisibility(View.VISIBLE);
			} else {
				favoriteHolder.imgCheck.setVisibility(View.INVISIBLE);
			}
		}

		// The lambda captures the position given to this bind, and that value is what the callback
		// receives.
		favoriteHolder.relativeBackground.setOnClickListener((View v) -> {
			if (callback != null)
				callback.onModeClick(position);
		});

	}

	@Override
	public int getItemCount() {
		return modes.size();
	}

	public class FavoriteItemHolder extends RecyclerView.ViewHolder {

		private TextView txtMode;
		private ImageView imgCheck;
		private RelativeLayout relativeBackground;

		public FavoriteItemHolder(@NonNull View itemView) {
			super(itemView);
			txtMode = itemView.findViewById(R.id.txtMode);
			imgCheck = itemView.findViewById(R.id.imgCheck);
			relativeBackground = itemView.findViewById(R.id.relativeBackground);
		}
	}

	public interface Callback {

		void onModeClick(int position);
	}
}
