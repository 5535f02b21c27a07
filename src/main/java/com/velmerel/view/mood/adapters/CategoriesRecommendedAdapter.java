/*
 * Shows categories as cards, each with an icon found by using the category id as a drawable name,
 * and marks at most one card with a check or puts a lock icon on others. onBindViewHolder reads
 * shared state from CategoryManager (selected category id, own-mix list) and SettingsManager
 * (premium, dark mode) at bind time, so the marks change only when rows are bound again, for
 * example through updateItems. Taps on a card reach the RecyclerViewClickListener through
 * CategoryItemHolder with the row's layout position.
 */
package com.velmerel.view.mood.adapters;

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
import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.managers.CategoryManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.motivation.R;

import java.util.ArrayList;

public class CategoriesRecommendedAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * Gets clicks from this adapter's rows.
     */
    private RecyclerViewClickListener itemListener;
    /**
     * getItemCount reads this list's size directly, so it must not be null; updateItems swaps it
     * for another list.
     */
    private ArrayList<Category> itemList;

    //Constructor of the class
    public CategoriesRecommendedAdapter(ArrayList<Category> itemList, Context context,
                                        RecyclerViewClickListener itemListener) {
        this.context = context;
        this.itemListener = itemListener;
        this.itemList = itemList;
    }

    //get the size of the list
    @Override
    public int getItemCount() {
        return itemList.size();
    }

    //specify the row layout file and click for each row
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The parent is passed so the row's root layout params are resolved, and attachToRoot is
        // false because RecyclerView attaches the row itself.
        return new CategoryItemHolder(layoutInflater.inflate(R.layout.item_list_category, parent, false));
    }

    //load data in each row element
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CategoryItemHolder myHolder = (CategoryItemHolder) holder;
        Category category = itemList.get(position);
        myHolder.name.setText(category.getTitle());
        String categoryIcon = category.getId();
        // The drawable's file name must match the category id, e.g. a category with id "calm"
        // needs a drawable named calm; getIdentifier returns 0 when none matches.
        int resId = context.getResources().getIdentifier(categoryIcon , "drawable", context.getPackageName());
        myHolder.image.setImageResource(resId);
        // Stays null unless the lock case below is met, and null hides ivStatus further down.
        Drawable icon = null;
        String categorySelected = CategoryManager.getCategorySelected();
        ArrayList<Category> categoryOwnMix = CategoryManager.getCategoriesOwnMix();
        // Reset on every bind because holders are recycled, so a check from an earlier row cannot
        // stay on this one.
        myHolder.imgSelected.setVisibility(View.GONE);
        // While the own-mix list has any entries, no card gets a check or a lock.
        if (categoryOwnMix.isEmpty()){
            // With no saved selection, position 0 gets no mark at all; other rows still go on to
            // the checks below.
            if (categorySelected != null || position != 0 ){
                // With no saved selection, the card whose id equals the default_category string
                // counts as selected; otherwise the saved id is compared with the card id,
                // ignoring case.
                if ((categorySelected == null && category.getId().equalsIgnoreCase(context.getString(R.string.default_category)))
                        ||(categorySelected != null && categorySelected.equalsIgnoreCase(category.getId()))){
                    myHolder.imgSelected.setVisibility(View.VISIBLE);
                }else if (!SettingsManager.isPremium() && !category.isFree() &&
                        !category.getId().equalsIgnoreCase("favorites") && !category.getId().equalsIgnoreCase("my_affirmations")){
                    // The lock is reached only by cards that are not the selected one, for
                    // non-premium users, on non-free categories, and never for the ids "favorites"
                    // or "my_affirmations".
                    icon = ContextCompat.getDrawable(context, R.drawable.ic_lock);
                }
            }
        }

        myHolder.ivStatus.setVisibility(View.VISIBLE);
        if (icon != null) {
            // mutate gives this drawable its own state, so the tint applied below does not change
            // other uses of the same lock resource.
            icon = DrawableCompat.wrap(icon).mutate();
            myHolder.ivStatus.setImageDrawable(icon);
        } else {
            // Both the drawable and the resource are cleared before hiding, so a recycled row
            // cannot keep an earlier lock.
            myHolder.ivStatus.setImageDrawable(null);
            myHolder.ivStatus.setImageResource(0);
            myHolder.ivStatus.setVisibility(View.GONE);
        }
        // Colors are set in both branches on every bind, so a recycled card always takes the
        // current theme.
        if (SettingsManager.isDarkMode()){
            myHolder.name.setTextColor(context.getResources().getColor(android.R.color.white));
            myHolder.cardCategory.setCardBackgroundColor(context.getResources().getColor(R.color.card_background_dark));
            ImageViewCompat.setImageTintList(myHolder.ivStatus, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
            ImageViewCompat.setImageTintList(myHolder.imgSelected, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
        }else {
            myHolder.name.setTextColor(context.getResources().getColor(R.color.grey_dark));
            myHolder.cardCategory.setCardBackgroundColor(context.getResources().getColor(R.color.card_background));
            ImageViewCompat.setImageTintList(myHolder.ivStatus, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_dark)));
            ImageViewCompat.setImageTintList(myHolder.imgSelected, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_dark)));
        }
    }


    //Inner class to initialize the views of rows
    public class CategoryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private ImageView image;
        private ImageView ivStatus;
        private ImageView imgSelected;
        private CardView cardCategory;

        public CategoryItemHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.txtName);
            image = (ImageView) itemView.findViewById(R.id.ivCategory);
            ivStatus = (ImageView) itemView.findViewById(R.id.ivStatus);
            imgSelected = (ImageView) itemView.findViewById(R.id.imgSelected);
            cardCategory = (CardView) itemView.findViewById(R.id.cardCategory);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener gets the layout position, which must be used to index the same list
            // this adapter shows.
            itemListener.categoryRecommendedClick(v,getLayoutPosition());
        }
    }

    public interface RecyclerViewClickListener{
        void categoryRecommendedClick(View v, int position);
    }

    /**
     * The list reference is stored as is, and notifyDataSetChanged rebinds every row, which also
     * rereads the selection and lock state from the managers.
     */
    public void updateItems(ArrayList<Category> categories) {
        itemList = categories;
        notifyDataSetChanged();
    }

}
