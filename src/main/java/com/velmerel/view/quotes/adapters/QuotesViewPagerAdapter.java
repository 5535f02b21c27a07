/*
 * Feeds a ViewPager2 with one fragment per string in quotes, so the page count is the list size.
 * createFragment inspects the string at the requested position. A string containing the marker
 * "SHOW AD #" becomes an ad page, and every other string becomes a quote page built from that
 * text.
 */
package com.velmerel.view.quotes.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.velmerel.view.quotes.QuoteAdFragment;
import com.velmerel.view.quotes.QuoteFragment;
import com.velmerel.view.quotes.QuotesHomeActivity;

import java.util.ArrayList;

public class QuotesViewPagerAdapter extends FragmentStateAdapter {

    private ArrayList<String> quotes;
    private final QuotesHomeActivity activity;

    public QuotesViewPagerAdapter(@NonNull FragmentManager fragmentManager, ArrayList<String> quotes, QuotesHomeActivity activity, @NonNull Lifecycle lifecycle) {
        super( fragmentManager, lifecycle);
        this.quotes = quotes;
        this.activity = activity;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {

        // The marker is matched as a substring anywhere in the string, so for example "SHOW AD #2"
        // or text with the marker in the middle also yields an ad page.
        if (quotes.get(position).contains("SHOW AD #")){
            return QuoteAdFragment.newInstance();
        } else {
            return QuoteFragment.newInstance(this.quotes.get(position));
        }
        
    }

    @Override
    public int getItemCount() {
        return quotes.size();
    }
}
