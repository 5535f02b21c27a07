/*
 * Supplies a ViewPager with one page per NativeAdSection from the list given at construction.
 * instantiateItem inflates the item layout and fills its title, description and image from the
 * section at that position. It then attaches the view to the container and returns the view itself
 * as the page key. isViewFromObject relies on that key being the view, and destroyItem uses it to
 * detach the page again.
 */
package com.velmerel.view.quotes.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.velmerel.model.NativeAdSection;
import com.velmerel.motivation.R;

import java.util.ArrayList;

public class NativeAdsSectionViewPagerAdapter extends PagerAdapter {

    /**
     * Holds the caller's list by reference, and getCount reads its current size, so the page count
     * follows whatever that list holds.
     */
    private ArrayList<NativeAdSection> nativeAdSections;
    private final Context context;

    public NativeAdsSectionViewPagerAdapter(ArrayList<NativeAdSection> nativeAdSections, Context context) {
        this.nativeAdSections = nativeAdSections;
        this.context = context;
    }

    @Override
    public int getCount() {
        return nativeAdSections.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A page counts as matching only when it is the very view returned by instantiateItem.
        return (view == object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_pager_ad_section,null);

        ImageView imgAd = view.findViewById(R.id.imgAd);
        TextView txtSection = view.findViewById(R.id.txtSection);
        TextView txtDescription = view.findViewById(R.id.txtDescription);

        txtSection.setText(nativeAdSections.get(position).getTitle());
        txtDescription.setText(nativeAdSections.get(position).getDescription());
        // The image field is a drawable resource name resolved at run time within the app's own
        // package; getIdentifier returns 0 when no drawable has that name.
        imgAd.setImageResource(context.getResources().getIdentifier(nativeAdSections.get(position).getImage(),"drawable",context.getPackageName()));

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

}
