/*
 * Shows category search results as a flat list of cards, each with its image, title, a check on
 * the selected category and a lock on paid ones. With no headers there is a single view type, so
 * each position maps straight to a Category. Binding reads the selection, the own mix list and the
 * premium and dark mode flags from the manager classes on every call, and taps reach the listener
 * through categorySearchClick.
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

import androidx.annotation.NonNull;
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

public class CategoriesSearchAdapter extends RecyclerView.Adapter{

    /**
     * Categories in display order, held by reference and replaced by updateItems.
     */
    private ArrayList<Category> itemList;
    private Context context;
    private RecyclerViewClickListener itemListener;

    public CategoriesSearchAdapter(ArrayList<Category> itemList, Context context, RecyclerViewClickListener itemListener) {
        this.context = context;
        this.itemListener = itemListener;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class CategoryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private ImageView image;
        private ImageView ivStatus;
        private ImageView imgSelected;
        private CardView cardCategory;

        public CategoryItemHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtName);
            image = itemView.findViewById(R.id.ivCategory);
            ivStatus = itemView.findViewById(R.id.ivStatus);
            imgSelected = itemView.findViewById(R.id.imgSelected);
            cardCategory = itemView.findViewById(R.id.cardCategory);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the layout position, which indexes straight into the result list since there
            // are no header rows.
            itemListener.categorySearchClick(v, this.getLayoutPosition());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Every row uses the same category card layout, so no view type is needed.
        return new CategoryItemHolder(inflater.inflate(R.layout.item_list_category, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CategoryItemHolder itemHolder = (CategoryItemHolder) holder;
        Drawable icon = null;
        final Category category = itemList.get(position);
        itemHolder.name.setText(category.getTitle());


        String resourceID = category.getId();

        // getIdentifier looks up a drawable whose resource name equals the category id and returns
        // 0 when none exists.
        int indentifier = context.getResources().getIdentifier(resourceID,"drawable", context.getPackageName() );
        itemHolder.image.setImageResource(indentifier);

        String categorySelected = CategoryManager.getCategorySelected();
        ArrayList<Category> categoryArray = CategoryManager.getCategoriesOwnMix();
        // Reset on every bind because holders are recycled; only the selected branch shows it
        // again.
        itemHolder.imgSelected.setVisibility(View.GONE);
        // Same rule as the category grid, applied to every search result, since there are no
        // headers here.
        if(categoryArray.isEmpty()){

            // && binds tighter than ||, so this reads (no selection and id equals the default
            // category) or (id equals the selection), both ignoring case. When the own mix list is
            // not empty, icon stays null and no check or lock appears.
            if(categorySelected == null && category.getId().equalsIgnoreCase(context.getString(R.string.default_category))
                    || categorySelected != null
                    && categorySelected.equalsIgnoreCase(category.getId())){
                icon = null;
                itemHolder.imgSelected.setVisibility(View.VISIBLE);
            } else if(SettingsManager.isPremium() ||
                    category.isFree() ||
                    category.getId().equalsIgnoreCase("favorites") ||
                    category.getId().equalsIgnoreCase("my_affirmations")){
                icon = null;
            } else{
                // Reached only when the user is not premium, the category is not free and its id
                // is neither favorites nor my_affirmations.
                icon = ContextCompat.getDrawable(context, R.drawable.ic_lock);
            }
        }

        // Made visible, then hidden again when there is no icon, so a recycled row never keeps a
        // lock from an earlier result.
        itemHolder.ivStatus.setVisibility(View.VISIBLE);
        if (icon != null) {
            // mutate gives this wrapped drawable its own state, so the tint set below does not
            // change other drawables loaded from the lock resource.
            icon = (DrawableCompat.wrap(icon)).mutate();
            itemHolder.ivStatus.setImageDrawable(icon);
        } else {
            itemHolder.ivStatus.setImageDrawable(null);
            itemHolder.ivStatus.setImageResource(0);
            itemHolder.ivStatus.setVisibility(View.GONE);
        }

        // Colours follow the dark mode flag at bind time, so a theme change shows once the results
        // are rebound.
        if (SettingsManager.isDarkMode()) {
            itemHolder.name.setTextColor(context.getResources().getColor(android.R.color.white));
            itemHolder.cardCategory.setCardBackgroundColor(context.getResources().getColor(R.color.card_background_dark));
            ImageViewCompat.setImageTintList(itemHolder.ivStatus, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
            ImageViewCompat.setImageTintList(itemHolder.imgSelected, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
        } else {
            itemHolder.name.setTextColor(context.getResources().getColor(R.color.grey_dark));
            itemHolder.cardCategory.setCardBackgroundColor(context.getResources().getColor(R.color.card_background));
            ImageViewCompat.setImageTintList(itemHolder.ivStatus, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_dark)));
            ImageViewCompat.setImageTintList(itemHolder.imgSelected, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_dark)));
        }
    }

    /**
     * Replaces the results and rebinds every row, typically after each new search.
     */
    public void updateItems(ArrayList<Category> items){
        this.itemList = items;
        notifyDataSetChanged();
    }

    public interface RecyclerViewClickListener {
        void categorySearchClick(View v, int position);
    }
}
