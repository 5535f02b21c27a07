/*
 * Lists categories under section headers so the user can pick which ones go into their own mix.
 * Each category row shows a check when its isOwnMixSelected flag is set and an empty circle
 * otherwise, with the circle drawable chosen by dark mode. Both category and header rows report
 * taps through one listener as a layout position, and updateItems replaces the list and rebinds
 * everything.
 */
package com.velmerel.view.categories.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.Section;
import com.velmerel.motivation.R;

import java.util.ArrayList;

public class CategoriesOwnMixAdapter extends RecyclerView.Adapter {

    /**
     * Category and Section objects in display order, held by reference; any element that is not a
     * Category is treated as a header and cast to Section when bound.
     */
    private ArrayList<Object> itemList;
    private Context context;
    private RecyclerViewClickListener itemListener;

    private final static int CATEGORY = 0;
    private final static int HEADER = 1;

    public CategoriesOwnMixAdapter(ArrayList<Object> itemList, Context context, RecyclerViewClickListener itemListener){
        this.context = context;
        this.itemListener = itemListener;
        this.itemList = itemList;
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
        if (getItem(position) instanceof Category) {
            return CATEGORY;
        }
        return HEADER;
    }

    public class CategoryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private ImageView imgSelected;

        public CategoryItemHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtName);
            imgSelected = itemView.findViewById(R.id.imgSelected);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the layout position; the receiver can look it up with getItem to find the
            // tapped Category.
            itemListener.recyclerViewListClicked(v, this.getLayoutPosition());
        }
    }


    public class CategoryHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txtHeader;

        public CategoryHeaderHolder(View itemView) {
            super(itemView);
            txtHeader = itemView.findViewById(R.id.txtHeader);
            // Headers are clickable as well, so the listener receives positions of both kinds and
            // must check the item type at that position.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            itemListener.recyclerViewListClicked(v, this.getLayoutPosition());
        }
    }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        switch (viewType) {
            case CATEGORY: {
                // Uses the own mix row layouts, which hold only a name and a selection marker.
                return new CategoriesOwnMixAdapter.CategoryItemHolder(inflater.inflate(R.layout.item_list_category_own_mix, viewGroup, false));
            }
            case HEADER: {
                return new CategoriesOwnMixAdapter.CategoryHeaderHolder(inflater.inflate(R.layout.item_list_header_category_own_mix, viewGroup, false));
            }
            default:{
                return new CategoriesOwnMixAdapter.CategoryItemHolder(inflater.inflate(R.layout.item_list_category, viewGroup, false));
            }
        }
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();

        switch (type) {
            case CATEGORY: {
                CategoryItemHolder itemHolder = (CategoryItemHolder) holder;
                final Category category = (Category) itemList.get(position);
                // The marker is reset on every bind from the category's own flag, so recycled rows
                // never keep an earlier item's state.
                itemHolder.name.setText(category.getTitle());

                // Only the unselected marker depends on the theme; a selected category shows the
                // same check drawable in both modes.
                if(SettingsManager.isDarkMode()){
                    if(category.isOwnMixSelected()){
                        itemHolder.imgSelected.setImageResource(R.drawable.ic_check_try_premium);
                    }else {
                        itemHolder.imgSelected.setImageResource(R.drawable.ic_circle_dark);
                    }
                }else {
                    if(category.isOwnMixSelected()){
                        itemHolder.imgSelected.setImageResource(R.drawable.ic_check_try_premium);
                    }else {
                        itemHolder.imgSelected.setImageResource(R.drawable.ic_circle_light);
                    }
                }
                break;
            }

            case HEADER: {
                final CategoryHeaderHolder headerHolder = (CategoryHeaderHolder) holder;
                final Section section = (Section) itemList.get(position);

                // An empty section name hides the title while the header row itself stays in the
                // list.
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
     * Replaces the list reference and rebinds every row, so selection changes made to the
     * categories show after this call or another notify.
     */
    public void updateItems(ArrayList<Object> items){
        itemList = items;
        notifyDataSetChanged();
    }
}
