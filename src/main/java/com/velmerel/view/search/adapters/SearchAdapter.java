/*
 * Shows search result lines in a RecyclerView, turning each line into a Quote through
 * QuotesManager.getQuote and binding it to an item_list_search row with alternating backgrounds.
 * Taps and long taps report the row's adapter position to Callback, which SearchActivity
 * implements by indexing its own result list.
 */
package com.velmerel.view.search.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.managers.QuotesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Quote;
import com.velmerel.motivation.R;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter {

	/**
	 * Held by reference, not copied, so positions here match the caller's list.
	 */
	private ArrayList<String> mQuotesItems;
	private Context context;
	private Callback callback;

	public SearchAdapter(ArrayList<String> quotes, String text, Context context, Callback callback) {
		this.mQuotesItems = quotes;
		this.context = context;
		this.callback = callback;
	}

	public interface Callback {
		void onQuoteClick(int position);
		void onQuoteLongClick(int position);
	}

	/**
	 * Holds the views of one item_list_search row.
	 */
	public class FavoriteItemHolder extends RecyclerView.ViewHolder {

		private TextView quote;
		private TextView author;
		private TextView txtWord;
		private RelativeLayout relativeBackground;

		public FavoriteItemHolder(View itemView) {
			super(itemView);
			quote = itemView.findViewById(R.id.txtQuote);
			author = itemView.findViewById(R.id.txtAuthor);
			relativeBackground = itemView.findViewById(R.id.relativeBackground);
			txtWord = itemView.findViewById(R.id.txtWord);
		}
	}

	@Override
	public int getItemCount() {
		return mQuotesItems.size();
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		if (mQuotesItems != null) {
			FavoriteItemHolder itemHolder = (FavoriteItemHolder)holder;
			Quote q = QuotesManager.getQuote(1, mQuotesItems.get(position), true);
			itemHolder.quote.setText(q.getText());
			if (q.getAuthor() != null && !q.getAuthor().isEmpty()) {
				itemHolder.author.setText(q.getAuthor());
				itemHolder.author.setVisibility(View.VISIBLE);
			} else {
				itemHolder.author.setVisibility(View.GONE);
			}
			// Background colours alternate by parity: in dark mode position 0 gets
			// backgroundDarkModeLight and position 1 gets backgroundDarkMode. In light mode the
			// pair is bg_list_quotes and white.
			if (SettingsManager.isDarkMode()) {
				if (position % 2 == 0) {
					itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkModeLight));
				} else {
					itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkMode));
				}
				itemHolder.quote.setTextColor(context.getResources().getColor(android.R.color.white));
				itemHolder.author.setTextColor(context.getResources().getColor(android.R.color.white));
			} else {
				if (position % 2 == 0) {
					itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_list_quotes));
				} else {
					itemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
				}
			}

			// The position captured at bind time is what the callback receives.
			itemHolder.relativeBackground.setOnClickListener(view -> {
				if (callback != null) {
					callback.onQuoteClick(position);
				}
			});

			itemHolder.relativeBackground.setOnLongClickListener(view -> {
				if (callback != null) {
					callback.onQuoteLongClick(position);
				}
				// Returning false leaves the long press unconsumed.
				return false;
			});

		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Inflates with the context passed to the constructor rather than the parent's context.
		View view = LayoutInflater.from(context).inflate(R.layout.item_list_search, viewGroup, false);
		return new FavoriteItemHolder(view);
	}

}
