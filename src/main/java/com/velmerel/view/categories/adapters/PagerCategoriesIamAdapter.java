/*
 * Shows a pager whose pages each hold up to two category cards, read from the first and third
 * slots of a CategoryPager. instantiateItem inflates a fresh page and fills each card with a
 * title, an image found by category id, a selected mark or lock icon, and light or dark colours.
 * Card taps are passed to the Callback. The inflated view is added to the container and also
 * returned as the page key, which isViewFromObject and destroyItem depend on.
 */
package com.velmerel.view.categories.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.velmerel.managers.CategoryManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.CategoryPager;
import com.velmerel.motivation.R;

import java.util.ArrayList;

public class PagerCategoriesIamAdapter extends PagerAdapter {

    // Objects
    private Context context;
    /**
     * Pages in display order, kept by reference; getCount is its size and instantiateItem reads
     * the entry at the page position.
     */
    private ArrayList<CategoryPager> stringList;
    /**
     * May be null, in which case card taps do nothing.
     */
    private Callback callback;

    public PagerCategoriesIamAdapter(ArrayList<CategoryPager> items, Context context, Callback callback) {
        stringList = items;
        this.context = context;
        this.callback = callback;
    }

    public interface Callback {
        void onCategoryClick(Category category);
    }

    /**
     * Sets the status overlays of one card: the selected mark, or a lock icon for paid content.
     * Both are considered only while the own-mix list is empty, and not on page 0 when no category
     * is stored as selected; in that case the card gets neither.
     */
    private void loadSelectedCategory(final int position, final ImageView imgSelected, final Category mCategory, final CardView cardFirst, final TextView txtNameCategory, final ImageView ivStatus) {
        final String categorySelected = CategoryManager.getCategorySelected();
        final ArrayList<Category> categoriesOwnMix = CategoryManager.getCategoriesOwnMix();
        imgSelected.setVisibility(View.GONE);

        // Default
        Drawable iconStatus = null;

        // Example: with no stored selection, a card on page 1 whose id equals default_category
        // (ignoring case) gets the mark, while the same card on page 0 gets nothing.
        if (categoriesOwnMix.isEmpty() && (categorySelected != null || position != 0)) {
            if ((categorySelected == null && mCategory.getId().equalsIgnoreCase(context.getString(R.string.default_category))) || (categorySelected != null && categorySelected.equalsIgnoreCase(mCategory.getId()))) {
                imgSelected.setVisibility(View.VISIBLE);
            } else if (!SettingsManager.isPremium() && !mCategory.isFree() && !mCategory.getId().equalsIgnoreCase("favorites") && !mCategory.getId().equalsIgnoreCase("my_affirmations")) {
                iconStatus = ContextCompat.getDrawable(context, R.drawable.ic_lock_shadow);
            }
        }

        ivStatus.setVisibility(View.VISIBLE);

        if (iconStatus != null) {
            // Mutating the wrapped drawable stops the tint set in loadThemeCategory from being
            // shared with other users of the same drawable.
            ivStatus.setImageDrawable(DrawableCompat.wrap(iconStatus).mutate());
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            ivStatus.setVisibility(View.INVISIBLE);
        }
    }

    private void loadThemeCategory(TextView txtNameCategory, ImageView ivStatus, ImageView imgSelected, CardView cardCategory) {
        if (SettingsManager.isDarkMode()) {
            txtNameCategory.setTextColor(context.getResources().getColor(android.R.color.white));
            cardCategory.setCardBackgroundColor(context.getResources().getColor(R.color.card_background_dark));
            ImageViewCompat.setImageTintList(ivStatus, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
            ImageViewCompat.setImageTintList(imgSelected, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
        } else {
            txtNameCategory.setTextColor(context.getResources().getColor(R.color.grey_dark));
            cardCategory.setCardBackgroundColor(context.getResources().getColor(R.color.card_background));
            ImageViewCompat.setImageTintList(ivStatus, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_dark)));
            ImageViewCompat.setImageTintList(imgSelected, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_dark)));
        }
    }

    /**
     * Uses the category id as a drawable resource name; getIdentifier returns 0 when no drawable
     * has that name.
     */
    private int loadCategoryImage(Category mCategory) {
        String mCategoryString = mCategory.getId();
        return context.getResources().getIdentifier(mCategoryString, "drawable", context.getPackageName());
    }

    @Override
    public int getCount() {
        return stringList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the view is attached by the addView call below.
        View view = inflater.inflate(R.layout.item_pager_categories_iam, null);

        CardView cardCategoryFirst = view.findViewById(R.id.cardCategoryFirst);
        ImageView ivCategoryFirst = view.findViewById(R.id.ivCategoryFirst);
        ImageView ivStatusFirst = view.findViewById(R.id.ivStatusFirst);
        ImageView imgSelectedFirst = view.findViewById(R.id.imgSelectedFirst);
        TextView txtNameCategoryFirst = view.findViewById(R.id.txtNameFirst);

        CardView cardCategorySecond = view.findViewById(R.id.cardCategorySecond);
        ImageView ivCategorySecond = view.findViewById(R.id.ivCategorySecond);
        ImageView ivStatusSecond = view.findViewById(R.id.ivStatusSecond);
        ImageView imgSelectedSecond = view.findViewById(R.id.imgSelectedSecond);
        TextView txtNameCategorySecond = view.findViewById(R.id.txtNameSecond);

        final Category mCategoryFirst = stringList.get(position).getCategoryFirst();
        // The second card reads the third slot, which is the slot SectionsIamAdapter fills for the
        // second category of each pair.
        final Category mCategorySecond = stringList.get(position).getCategoryThird();

        // A null slot, such as the second card on the last page of an odd-sized section, leaves
        // the card INVISIBLE so the other card keeps its place.
        if (mCategoryFirst != null) {
            txtNameCategoryFirst.setText(mCategoryFirst.getTitle());
            ivCategoryFirst.setImageResource(loadCategoryImage(mCategoryFirst));
            loadSelectedCategory(position, imgSelectedFirst, mCategoryFirst, cardCategoryFirst, txtNameCategoryFirst, ivStatusFirst);
            loadThemeCategory(txtNameCategoryFirst, ivStatusFirst, imgSelectedFirst, cardCategoryFirst);
            cardCategoryFirst.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onCategoryClick(mCategoryFirst);
                }
            });
        } else {
            cardCategoryFirst.setVisibility(View.INVISIBLE);
        }

        if (mCategorySecond != null) {
            txtNameCategorySecond.setText(mCategorySecond.getTitle());
            ivCategorySecond.setImageResource(loadCategoryImage(mCategorySecond));
            loadSelectedCategory(position, imgSelectedSecond, mCategorySecond, cardCategorySecond, txtNameCategorySecond, ivStatusSecond);
            loadThemeCategory(txtNameCategorySecond, ivStatusSecond, imgSelectedSecond, cardCategorySecond);
            cardCategorySecond.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onCategoryClick(mCategorySecond);
                }
            });

        } else {
            cardCategorySecond.setVisibility(View.INVISIBLE);
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
