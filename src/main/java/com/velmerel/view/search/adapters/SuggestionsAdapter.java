/*
 * Lists suggestion strings as item_suggestions rows and reports a tapped row's position through
 * Callback. SearchActivity uses that position to read the same string from its own list, then
 * either runs the search or opens the premium screen.
 */
package com.velmerel.view.search.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.motivation.R;

import java.util.ArrayList;

public class SuggestionsAdapter extends RecyclerView.Adapter {

	/**
	 * The list is shared by reference with the caller, so positions line up with the caller's
	 * copy.
	 */
	private ArrayList<String> suggestions;
	private Context context;
	private Callback callback;

	public SuggestionsAdapter(ArrayList<String> suggestions, Context context, Callback callback) {
		this.suggestions = suggestions;
		this.context = context;
		this.callback = callback;
	}

	public interface Callback {
		void onSuggestionClick(int position);
	}

	public class SuggestionItemHolder extends RecyclerView.ViewHolder {

		private TextView txtSuggestion;
		private RelativeLayout relativeBackground;

		public SuggestionItemHolder(View itemView) {
			super(itemView);
			txtSuggestion = itemView.findViewById(R.id.txtSuggestion);
			relativeBackground = itemView.findViewById(R.id.relativeBackground);
		}
	}

	@Override
	public int getItemCount() {
		return suggestions.size();
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		if (suggestions != null) {
			SuggestionItemHolder itemHolder = (SuggestionItemHolder)holder;
			itemHolder.txtSuggestion.setText(suggestions.get(position));

			itemHolder.relativeBackground.setOnClickListener(view -> {
				if (callback != null) {
					callback.onSuggestionClick(position);
				}
			});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Each row is inflated from item_suggestions without being attached to the parent;
		// RecyclerView adds it itself.
		View view = LayoutInflater.from(context).inflate(R.layout.item_suggestions, viewGroup, false);
		return new SuggestionItemHolder(view);
	}

}
