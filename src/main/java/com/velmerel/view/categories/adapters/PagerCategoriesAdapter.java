/*
 * Supplies the pages of a horizontal ViewPager, where each page is one inflated layout holding up
 * to four category cards, filled from a CategoryPager's first to fourth slots. instantiateItem
 * builds a page. It fills each present slot with title, image, selection or lock state and theme
 * colors, and hides the cards of empty slots. The page view itself is the page key:
 * isViewFromObject matches it by identity and destroyItem removes it from the container. Selection
 * and lock state are read from CategoryManager and SettingsManager each time a page is built, and
 * card clicks go to the Callback if one was given.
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

public class PagerCategoriesAdapter extends PagerAdapter {

    private final Context context;
    private Callback callback;
    /**
     * Each element becomes one page, so the list's size is the page count; the list is kept by
     * reference, not copied.
     */
    private ArrayList<CategoryPager> categoriesList;

    public PagerCategoriesAdapter(ArrayList<CategoryPager> categoriesList, Context context, Callback callback) {
        this.categoriesList = categoriesList;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so the cast holds for pages this
        // adapter created.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return categoriesList.size();
    }

    /**
     * Finds a drawable whose resource name equals the category id in the app's package;
     * Resources.getIdentifier returns 0 when no such drawable exists, and that 0 is what the card
     * image is given.
     */
    private int loadCategoryImage(Category category) {
        String id = category.getId();
        return context.getResources().getIdentifier(id, "drawable", context.getPackageName());
    }

    /**
     * Sets one card's status: either the check mark for the current category or a lock icon, never
     * both at once.
     */
    private void loadSelectedCategory(int position, ImageView imgSelected, Category category,
                                      CardView cardView, TextView txtName, ImageView ivStatus) {
        // A null selection means none is stored; in that case the category whose id matches the
        // default_category string counts as selected.
        String categorySelected = CategoryManager.getCategorySelected();
        ArrayList<Category> categoriesOwnMix = CategoryManager.getCategoriesOwnMix();
        Drawable drawable = null;

        imgSelected.setVisibility(View.GONE);

        // With a non-empty own mix, no card is marked or locked. With no own mix and no stored
        // selection, page 0 is skipped as well, so its cards show neither mark nor lock, while
        // other pages still compare against the default category.
        if (categoriesOwnMix.isEmpty() && (categorySelected != null || position != 0)) {
            if (categorySelected == null && category.getId().equalsIgnoreCase(context.getString(R.string.default_category)) || categorySelected != null && categorySelected.equalsIgnoreCase(category.getId())) {
                imgSelected.setVisibility(View.VISIBLE);
            } else if (!SettingsManager.isPremium() && !category.isFree() && !category.getId().equalsIgnoreCase("favorites")
                    && !category.getId().equalsIgnoreCase("my_affirmations")) {
                // Locks only for non-premium users on non-free categories; the ids favorites and
                // my_affirmations, compared ignoring case, never get a lock.
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_lock);
            }
        }

        // ivStatus stays visible only when a lock drawable was chosen; otherwise its image is
        // cleared and the view is hidden.
        ivStatus.setVisibility(View.VISIBLE);
        if (drawable != null) {
            // Wrapping with DrawableCompat and calling mutate gives this view its own drawable
            // state, so tinting it does not change the shared ic_lock drawable used elsewhere.
            Drawable wrapDrawable = DrawableCompat.wrap(drawable);
            wrapDrawable = wrapDrawable.mutate();
            ivStatus.setImageDrawable(wrapDrawable);
        } else {
            ivStatus.setImageDrawable(null);
            ivStatus.setImageResource(0);
            ivStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Colors one card for the theme reported by SettingsManager. Dark mode gives white text and
     * icon tints on the dark card background; otherwise grey_dark text and tints on the regular
     * card background. Both status and check views are tinted whether or not they are visible.
     */
    private void loadThemeCategory(TextView txtName, ImageView ivStatus, ImageView imgSelected,
                                   CardView cardView) {
        if (SettingsManager.isDarkMode()) {
            txtName.setTextColor(context.getResources().getColor(android.R.color.white));
            cardView.setCardBackgroundColor(context.getResources().getColor(R.color.card_background_dark));
            ImageViewCompat.setImageTintList(ivStatus, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
            ImageViewCompat.setImageTintList(imgSelected, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
        } else {
            txtName.setTextColor(context.getResources().getColor(R.color.grey_dark));
            cardView.setCardBackgroundColor(context.getResources().getColor(R.color.card_background));
            ImageViewCompat.setImageTintList(ivStatus, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_dark)));
            ImageViewCompat.setImageTintList(imgSelected, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_dark)));
        }
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View pagerView;
        // Inflated without a parent, so the root's XML layout attributes are not applied; the page
        // is attached to the container only at the end.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pagerView = inflater.inflate(R.layout.item_pager_categories, null);

        // Each page layout has four fixed card slots found by id; slot n shows the CategoryPager's
        // nth category.
        TextView txtNameFirst = pagerView.findViewById(R.id.txtNameFirst);
        ImageView ivCategoryFirst = pagerView.findViewById(R.id.ivCategoryFirst);
        ImageView ivStatusFirst = pagerView.findViewById(R.id.ivStatusFirst);
        ImageView imgSelectedFirst = pagerView.findViewById(R.id.imgSelectedFirst);
        CardView cardCategoryFirst = pagerView.findViewById(R.id.cardCategoryFirst);

        TextView txtNameSecond = pagerView.findViewById(R.id.txtNameSecond);
        ImageView ivCategorySecond = pagerView.findViewById(R.id.ivCategorySecond);
        ImageView ivStatusSecond = pagerView.findViewById(R.id.ivStatusSecond);
        ImageView imgSelectedSecond = pagerView.findViewById(R.id.imgSelectedSecond);
        CardView cardCategorySecond = pagerView.findViewById(R.id.cardCategorySecond);

        TextView txtNameThird = pagerView.findViewById(R.id.txtNameThird);
        ImageView ivCategoryThird = pagerView.findViewById(R.id.ivCategoryThird);
        ImageView ivStatusThird = pagerView.findViewById(R.id.ivStatusThird);
        ImageView imgSelectedThird = pagerView.findViewById(R.id.imgSelectedThird);
        CardView cardCategoryThird = pagerView.findViewById(R.id.cardCategoryThird);

        TextView txtNameFourth = pagerView.findViewById(R.id.txtNameFourth);
        ImageView ivCategoryFourth = pagerView.findViewById(R.id.ivCategoryFourth);
        ImageView ivStatusFourth = pagerView.findViewById(R.id.ivStatusFourth);
        ImageView imgSelectedFourth = pagerView.findViewById(R.id.imgSelectedFourth);
        CardView cardCategoryFourth = pagerView.findViewById(R.id.cardCategoryFourth);

        // position indexes categoriesList directly, so it must be below getCount.
        Category categoryFirst = categoriesList.get(position).getCategoryFirst();
        Category categorySecond = categoriesList.get(position).getCategorySecond();
        Category categoryThird = categoriesList.get(position).getCategoryThird();
        Category categoryFourth = categoriesList.get(position).getCategoryFourth();

        // All four slots follow the same steps: title, image, status, theme, then a click listener
        // that hands that slot's category to the callback.
        if (categoryFirst != null) {
            txtNameFirst.setText(categoryFirst.getTitle());
            ivCategoryFirst.setImageResource(loadCategoryImage(categoryFirst));

            loadSelectedCategory(position, imgSelectedFirst, categoryFirst, cardCategoryFirst, txtNameFirst, ivStatusFirst);
            loadThemeCategory(txtNameFirst, ivStatusFirst, imgSelectedFirst, cardCategoryFirst);

            // The lambda captures categoryFirst, so a click reports the category this page was
            // built with.
            cardCategoryFirst.setOnClickListener((View v) -> {
                if (callback != null) {
                    callback.onCategoryClick(categoryFirst);
                }
            });
        } else {
            // INVISIBLE rather than GONE, so the empty card still takes its space and the filled
            // cards keep their places in the layout.
            cardCategoryFirst.setVisibility(View.INVISIBLE);
        }
        if (categorySecond != null) {
            txtNameSecond.setText(categorySecond.getTitle());
            ivCategorySecond.setImageResource(loadCategoryImage(categorySecond));

            loadSelectedCategory(position, imgSelectedSecond, categorySecond, cardCategorySecond, txtNameSecond, ivStatusSecond);
            loadThemeCategory(txtNameSecond, ivStatusSecond, imgSelectedSecond, cardCategorySecond);

            cardCategorySecond.setOnClickListener((View v) -> {
                if (callback != null) {
                    callback.onCategoryClick(categorySecond);
                }
            });
        } else {
            cardCategorySecond.setVisibility(View.INVISIBLE);
        }
        if (categoryThird != null) {
            txtNameThird.setText(categoryThird.getTitle());
            ivCategoryThird.setImageResource(loadCategoryImage(categoryThird));

            loadSelectedCategory(position, imgSelectedThird, categoryThird, cardCategoryThird, txtNameThird, ivStatusThird);
            loadThemeCategory(txtNameThird, ivStatusThird, imgSelectedThird, cardCategoryThird);

            cardCategoryThird.setOnClickListener((View v) -> {
                if (callback != null) {
                    callback.onCategoryClick(categoryThird);
                }
            });
        } else {
            cardCategoryThird.setVisibility(View.INVISIBLE);
        }
        if (categoryFourth != null) {
            txtNameFourth.setText(categoryFourth.getTitle());
            ivCategoryFourth.setImageResource(loadCategoryImage(categoryFourth));

            loadSelectedCategory(position, imgSelectedFourth, categoryFourth, cardCategoryFourth, txtNameFourth, ivStatusFourth);
            loadThemeCategory(txtNameFourth, ivStatusFourth, imgSelectedFourth, cardCategoryFourth);

            cardCategoryFourth.setOnClickListener((View v) -> {
                if (callback != null) {
                    callback.onCategoryClick(categoryFourth);
                }
            });
        } else {
            cardCategoryFourth.setVisibility(View.INVISIBLE);
        }

        // Added to the container before being returned, as PagerAdapter requires; the returned
        // view is the key later passed to isViewFromObject and destroyItem.
        container.addView(pagerView);
        return pagerView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    /**
     * SectionsAdapter implements this and passes each click on to its own callback.
     */
    public interface Callback {

        void onCategoryClick(Category category);

    }

}
