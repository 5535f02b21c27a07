/*
 * Feeds quote strings to a ViewPager2, making one page per list entry. A plain string becomes a
 * QuoteFragment. A string with the "SHOW AD #" marker becomes a QuoteAdFragment when the activity
 * has an AdMob or Facebook native ad, or else triggers an interstitial and falls back to a
 * QuoteFragment with the same string.
 */
package com.velmerel.view.quotes;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public class QuotesViewPagerAdapter extends FragmentStateAdapter {

	private final QuotesHomeActivity activity;
	/**
	 * Holds the caller's list itself, not a copy, so later changes to it change the page count.
	 */
	private ArrayList<String> quotes;

	/* to save quotes in the adapter */
	public QuotesViewPagerAdapter(@NonNull FragmentManager fm,
				      ArrayList<String> quotesList,
				      final QuotesHomeActivity activityMenu,
				      @NonNull Lifecycle lifecycle) {
		super(fm, lifecycle);

		quotes = quotesList;
		activity = activityMenu;

	}

	@Override
	public int getItemCount() {
		// One page per list entry, ad markers included.
		return quotes.size(); // Return the number of quote pages
	}

	@Override
	public @NonNull Fragment createFragment(int position) {

		// Strings without the ad marker always get a plain quote page.
		if (!quotes.get(position).contains("SHOW AD #")) {
			QuoteFragment quoteFragment = new QuoteFragment();
			return quoteFragment.newInstance(quotes.get(position));
		} else {
			// Both native ad sources are queried with false; only when both return null is the
			// interstitial shown.
			if (activity.getNativeAdAdmobShow(false) == null && activity.getNativeAdFacebookShow(false) == null) {
				activity.showIntersticialAd();
				QuoteFragment quoteFragment = new QuoteFragment();
				return quoteFragment.newInstance(quotes.get(position));
			} else {
				// The ad page is built without the quote string, so the text after the marker is
				// not passed on.
				QuoteAdFragment quoteFragment = new QuoteAdFragment();
				return quoteFragment.newInstance();
			}
		}

	}

}
