/*
 * Shows a grid of categories grouped under section headers, with a check mark on the selected
 * category and a lock on paid ones. The constructor installs a span lookup on the caller's
 * GridLayoutManager so headers fill a whole row while each category takes one column. Binding
 * reads the current selection, the own mix list and the premium and dark mode flags from the
 * manager classes on every call. Taps are passed to the listener as a layout position, and
 * updateItems swaps in a new list and rebinds everything.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.managers.CategoryManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.Section;
import com.velmerel.motivation.R;

import java.util.ArrayList;

public class CategoriesAdapter extends RecyclerView.Adapter {

    /**
     * Category and Section objects mixed in display order, held by reference; any element that is
     * not a Category is treated as a header and is cast to Section when bound.
     */
    private ArrayList<Object> itemList;
    private Context context;
    private RecyclerViewClickListener itemListener;

    private final static int CATEGORY = 0;
    private final static int HEADER = 1;
    /**
     * Number of grid columns, used as a header's span so the header takes a full row.
     */
    private final int mDefaultSpanCount;

    public CategoriesAdapter(ArrayList<Object> itemList, GridLayoutManager layoutManager, int columns, Context context, RecyclerViewClickListener itemListener) {
        this.context = context;
        this.itemListener = itemListener;
        this.itemList = itemList;
        this.mDefaultSpanCount = columns;

        // With columns 3, a header returns span 3 and each category 1, so three cards sit per row
        // beneath each header. The lookup reads the list at layout time, so it follows
        // updateItems.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getItemViewType(position) == HEADER ? mDefaultSpanCount : 1;
            }
        });
    }

    public Object getItem(int position){
        return itemList.get(position);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a Category maps to HEADER, which both the span lookup and the
        // binding rely on.
        if (getItem(position) instanceof Category) {
            return CATEGORY;
        }
        return HEADER;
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
            // Reports the layout position; the receiver can pass it to getItem to find the tapped
            // Category.
            itemListener.recyclerViewListClicked(v, this.getLayoutPosition());
        }
    }


    public class CategoryHeaderHolder extends RecyclerView.ViewHolder {
        private TextView txtHeader;
        private View viewSpace;

        public CategoryHeaderHolder(View itemView) {
            super(itemView);
            txtHeader = itemView.findViewById(R.id.txtHeader);
            viewSpace = itemView.findViewById(R.id.viewSpace);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        switch (viewType) {
            case CATEGORY: {
                return new CategoryItemHolder(inflater.inflate(R.layout.item_list_category, viewGroup, false));
            }
            case HEADER: {
                return new CategoryHeaderHolder(inflater.inflate(R.layout.item_list_header_category, viewGroup, false));
            }
            default:{
                return new CategoryItemHolder(inflater.inflate(R.layout.item_list_category, viewGroup, false));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        Drawable icon = null;

        switch (type) {
            case CATEGORY: {
                CategoryItemHolder itemHolder = (CategoryItemHolder) holder;
                final Category category = (Category) itemList.get(position);
                itemHolder.name.setText(category.getTitle());


                String resourceID = category.getId();

                // getIdentifier looks up a drawable whose resource name equals the category id and
                // returns 0 when none exists.
                int indentifier = context.getResources().getIdentifier(resourceID,"drawable", context.getPackageName() );
                itemHolder.image.setImageResource(indentifier);

                String categorySelected = CategoryManager.getCategorySelected();
                ArrayList<Category> categoryArray = CategoryManager.getCategoriesOwnMix();
                // Reset on every bind because holders are recycled; only the selected branch below
                // shows it again.
                itemHolder.imgSelected.setVisibility(View.GONE);
                // Check marks and locks are worked out only while the own mix list is empty;
                // otherwise icon stays null and neither a lock nor a check appears. With no
                // selection, the item at position 0 is skipped too.
                if(categoryArray.isEmpty() && (categorySelected != null || position != 0)){

                    // && binds tighter than ||, so this reads (no selection and id equals the
                    // default category) or (id equals the selection), both ignoring case. A
                    // selected item shows the check and never a lock.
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
                        // Reached only when the user is not premium, the category is not free and
                        // its id is neither favorites nor my_affirmations.
                        icon = ContextCompat.getDrawable(context, R.drawable.ic_lock);
                    }
                }

                // Made visible, then hidden again when there is no icon, so a recycled holder
                // never keeps a lock from an earlier item.
                itemHolder.ivStatus.setVisibility(View.VISIBLE);
                if (icon != null) {
                    // mutate gives this wrapped drawable its own state, so the tint set below does
                    // not change other drawables loaded from the lock resource.
                    icon = (DrawableCompat.wrap(icon)).mutate();
                    itemHolder.ivStatus.setImageDrawable(icon);
                } else {
                    itemHolder.ivStatus.setImageDrawable(null);
                    itemHolder.ivStatus.setImageResource(0);
                    itemHolder.ivStatus.setVisibility(View.GONE);
                }

                // Colours are set on every bind from the current dark mode flag, so a theme change
                // shows once the rows are rebound.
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


                break;
            }
            case HEADER: {
                final CategoryHeaderHolder headerHolder = (CategoryHeaderHolder) holder;
                final Section section = (Section) itemList.get(position);
                // No spacer above the first header; later headers get a gap from the cards above
                // them.
                if (position == 0) {
                    headerHolder.viewSpace.setVisibility(View.GONE);
                } else {
                    headerHolder.viewSpace.setVisibility(View.VISIBLE);
                }
                // An empty name hides only the title; the header row and its spacer still take
                // their full width.
                if (section.getName().isEmpty()) {
                    headerHolder.txtHeader.setVisibility(View.GONE);
                } else {
                    headerHolder.txtHeader.setVisibility(View.VISIBLE);
                    headerHolder.txtHeader.setText(section.getName());
                }
                break;

            }
        }
    }

    public interface RecyclerViewClickListener {
        void recyclerViewListClicked(View v, int position);
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void updateItems(ArrayList<Object> items){
        itemList = items;
        notifyDataSetChanged();
    }

}
