/*
 * Renders each stored quote string as a list row and reports taps back to a Callback.
 * onCreateViewHolder inflates a row and wraps it in PastQuoteItemHolder. onBindViewHolder parses
 * the string through QuotesManager.getQuote, fills the text and author, and colours rows in
 * alternating shades from a dark or a light palette. It also attaches listeners that pass the
 * bound position to the Callback. setItems swaps the backing list and rebinds every row.
 */
package com.velmerel.view.past;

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

import com.velmerel.managers.QuotesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Quote;
import com.velmerel.motivation.R;

import java.util.ArrayList;

/**
 * Declared with the raw adapter type, so onBindViewHolder must cast. The cast holds because
 * onCreateViewHolder only creates PastQuoteItemHolder.
 */
public class PastQuotesListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<String> mQuotesItems;
    private Callback callback;


    /**
     * Both methods receive the row's position in the list currently held by the adapter.
     */
    public interface Callback {
        void onQuoteClick(int i);

        void onQuoteLongClick(int i);
    }

    /**
     * Caches the row's child views, which are looked up once per inflated view rather than on
     * every bind.
     */
    public class PastQuoteItemHolder extends RecyclerView.ViewHolder {
        private TextView quote;
        private TextView author;
        private ImageView imgAction;
        private TextView txtWord;
        private RelativeLayout relativeBackground;

        public PastQuoteItemHolder(View v) {
            super(v);
            this.quote = (TextView) v.findViewById(R.id.txtQuote);
            this.author = (TextView) v.findViewById(R.id.txtAuthor);
            this.imgAction = (ImageView) v.findViewById(R.id.imgAction);
            this.txtWord = (TextView) v.findViewById(R.id.txtWord);
            this.relativeBackground = (RelativeLayout) v.findViewById(R.id.relativeBackground);

        }
    }

    public PastQuotesListAdapter(ArrayList<String> mQuotesItems, Context context, Callback callback) {
        this.mQuotesItems = mQuotesItems;
        this.context = context;
        this.callback = callback;
    }

    /**
     * The count follows whichever list setItems last supplied.
     */
    public int getItemCount() {
        return this.mQuotesItems.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolderParent, int position) {
        // The position is captured at bind time. Because listeners are reattached on every bind, a
        // recycled view never reports the position of its earlier row.
        final int itemPosition = position;
        ArrayList<String> aQuotesItems = this.mQuotesItems;
        if (aQuotesItems != null) {
            PastQuoteItemHolder viewHolder = (PastQuoteItemHolder) viewHolderParent;
            Quote quote = QuotesManager.getQuote(1, aQuotesItems.get(position), true);
            viewHolder.quote.setText(quote.getText());
            // A null or empty author hides the author line. The else branch must set VISIBLE
            // again, because a recycled view may have been hidden by an earlier bind.
            if (quote.getAuthor() == null || quote.getAuthor().isEmpty()) {
                viewHolder.author.setVisibility(View.GONE);
            } else {
                ((PastQuoteItemHolder) viewHolderParent).author.setText(quote.getAuthor());
                viewHolder.author.setVisibility(View.VISIBLE);
            }
            // Row colours alternate by position parity. For example, in dark mode rows 0 and 2 use
            // backgroundDarkModeLight and rows 1 and 3 use backgroundDarkMode. In light mode, even
            // rows use bg_list_quotes and odd rows use white.
            if(SettingsManager.isDarkMode()) {
                if (position % 2 == 0) {
                    viewHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkModeLight));
                } else {
                    viewHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundDarkMode));
                }
                ImageViewCompat.setImageTintList(viewHolder.imgAction, ColorStateList.valueOf(
                        ContextCompat.getColor(context, R.color.white)));
                viewHolder.txtWord.setTextColor(this.context.getResources().getColor(android.R.color.white));
                viewHolder.quote.setTextColor(this.context.getResources().getColor(android.R.color.white));
                viewHolder.author.setTextColor(this.context.getResources().getColor(android.R.color.white));
            } else {
                if (position % 2 == 0) {
                    viewHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_list_quotes));
                } else {
                    viewHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }
                ImageViewCompat.setImageTintList(viewHolder.imgAction, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.black)));

            }

            // A tap anywhere on the row background opens the quote on the home screen through
            // onQuoteClick.
            viewHolder.relativeBackground.setOnClickListener(view -> {
                if (PastQuotesListAdapter.this.callback != null) {
                    PastQuotesListAdapter.this.callback.onQuoteClick(itemPosition);
                }
            });
            // A tap on the action icon is reported as onQuoteLongClick, which in the activity
            // opens the options dialog.
            viewHolder.imgAction.setOnClickListener(view -> {
                if (PastQuotesListAdapter.this.callback != null) {
                    PastQuotesListAdapter.this.callback.onQuoteLongClick(itemPosition);
                }
            });
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View item = LayoutInflater.from(this.context).inflate(R.layout.item_list_quote, viewGroup, false);
        return new PastQuoteItemHolder(item);
    }

    /**
     * Keeps the given list reference as is. notifyDataSetChanged makes every visible row rebind,
     * which also refreshes the positions captured by the listeners.
     */
    public void setItems(ArrayList<String> mQuotesItems) {
        this.mQuotesItems = mQuotesItems;
        notifyDataSetChanged();
    }
}
