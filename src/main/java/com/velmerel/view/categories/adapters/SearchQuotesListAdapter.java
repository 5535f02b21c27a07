/*
 * Binds a RecyclerView of search results, where each row shows a quote looked up through
 * QuotesManager from the string stored at that position. Rows get alternating backgrounds by
 * position parity plus theme colors from SettingsManager, and a tap reports the row's position to
 * the Callback. setItems swaps in a new list and rebinds every row.
 */
package com.velmerel.view.categories.adapters;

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

public class SearchQuotesListAdapter extends RecyclerView.Adapter {

    private Context context;
    private Callback callback;
    /**
     * Strings passed to QuotesManager.getQuote, one per row; setItems replaces the whole
     * reference.
     */
    private ArrayList<String> mQuotesItems;

    public SearchQuotesListAdapter(ArrayList<String> quotesItems, Context context, Callback callback) {
        this.mQuotesItems = quotesItems;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return mQuotesItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (mQuotesItems != null) {
            // The cast holds because onCreateViewHolder creates only PastQuoteItemHolder.
            PastQuoteItemHolder pastQuoteItemHolder = (PastQuoteItemHolder) holder;
            // The quote is looked up again on every bind; the adapter caches nothing.
            Quote quote = QuotesManager.getQuote(1, mQuotesItems.get(position), true);

            pastQuoteItemHolder.quote.setText(quote.getText());
            // The author view is hidden when the author is null or empty, so no blank line takes
            // space.
            if (quote.getAuthor() != null && !quote.getAuthor().isEmpty()) {
                pastQuoteItemHolder.author.setText(quote.getAuthor());
                pastQuoteItemHolder.author.setVisibility(View.VISIBLE);
            } else {
                pastQuoteItemHolder.author.setVisibility(View.GONE);
            }

            // Even positions use backgroundDarkModeLight or bg_list_quotes and odd positions
            // backgroundDarkMode or white, so rows 0 and 2 match and row 1 differs. Only the dark
            // branch sets text colors, turning all three texts white.
            if (SettingsManager.isDarkMode()) {
                if (position % 2 == 0) {
                    pastQuoteItemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkModeLight));
                } else {
                    pastQuoteItemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkMode));
                }
                pastQuoteItemHolder.txtWord.setTextColor(context.getResources().getColor(android.R.color.white));
                pastQuoteItemHolder.quote.setTextColor(context.getResources().getColor(android.R.color.white));
                pastQuoteItemHolder.author.setTextColor(context.getResources().getColor(android.R.color.white));
            } else {
                if (position % 2 == 0) {
                    pastQuoteItemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_list_quotes));
                } else {
                    pastQuoteItemHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }
            }
            pastQuoteItemHolder.relativeBackground.setOnClickListener((View v) -> {
                if (callback != null) {
                    // Reports the position captured when this row was bound. setItems rebinds
                    // every row, so the captured value is refreshed after a list swap.
                    callback.onQuoteClick(position);
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent but not attached, so the RecyclerView can apply the row's
        // layout params and attach it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_quote_search, viewGroup, false);
        return new PastQuoteItemHolder(view);
    }

    public void setItems(ArrayList<String> quotesItems) {
        this.mQuotesItems = quotesItems;
        // There is no diffing, so every row is treated as changed.
        notifyDataSetChanged();
    }

    /**
     * Caches a row's views once per created holder; txtWord is only recolored here and never given
     * text.
     */
    public class PastQuoteItemHolder extends RecyclerView.ViewHolder {

        private TextView quote, author, txtWord;
        private RelativeLayout relativeBackground;

        public PastQuoteItemHolder(View itemView) {
            super(itemView);
            quote = (TextView) itemView.findViewById(R.id.txtQuote);
            author = (TextView) itemView.findViewById(R.id.txtAuthor);
            txtWord = (TextView) itemView.findViewById(R.id.txtWord);
            relativeBackground = (RelativeLayout) itemView.findViewById(R.id.relativeBackground);
        }

    }

    public interface Callback {

        /**
         * position is the row index at bind time, counted in the list from the constructor or the
         * latest setItems.
         */
        void onQuoteClick(int position);
    }
}
