/*
 * Shows a mixed list of category rows and section headers, taking each row's kind from the runtime
 * type of its entry. Category entries get a title and a status icon chosen from isPremium, the
 * default category id, dark mode and the category's reminder selection. All other entries are read
 * as Section headers. Taps on either kind of row go to the one listener with the row's layout
 * position, which counts headers too. updateItems swaps the whole list and redraws every row.
 */
package com.velmerel.view.reminders.adapters;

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

public class CategoriesRemindersAdapter extends RecyclerView.Adapter {

    private Context context;
    private RecyclerViewClickListener itemListener;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder to pick the layout and the cast.
     */
    private static final int CATEGORY = 0;
    private static final int HEADER = 1;

    /**
     * Holds both Category and Section objects, kept by reference from the caller, so later changes
     * made to it by the caller need a notify call before the rows redraw.
     */
    private ArrayList<Object> itemList;

    public CategoriesRemindersAdapter(ArrayList<Object> arrayList, Context c, RecyclerViewClickListener listener){

        context = c;
        itemListener = listener;
        itemList = arrayList;

    }

    public int getItemViewType(int position) {
        // Any entry that is not a Category counts as a header, and onBindViewHolder then casts it
        // to Section.
        if (getItem(position) instanceof Category) {
            return CATEGORY;
        } else{
            return HEADER;
        }
    }

    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case CATEGORY:
                // Category rows and header rows use separate layouts, each wrapped in its own
                // holder type.
                viewHolder = new CategoryItemHolder(inflater.inflate(R.layout.item_list_category_own_mix, viewGroup, false));
                break;
            case HEADER:
                viewHolder = new CategoryHeaderHolder(inflater.inflate(R.layout.item_list_header_category_own_mix, viewGroup, false));
                break;
            default:
                viewHolder = new CategoryItemHolder(inflater.inflate(R.layout.item_list_category, viewGroup, false));
                break;
        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case CATEGORY:
                CategoryItemHolder categoryHolder = (CategoryItemHolder) holder;
                Category category = (Category) itemList.get(position);
                categoryHolder.name.setText(category.getTitle());
                if (!SettingsManager.isPremium()) {
                    // Without premium, only the category whose id matches the default_category
                    // string followed by getLanguageFiles(), compared ignoring case, shows the
                    // check icon. Every other category shows the lock icon in both themes.
                    if (category.getId().equalsIgnoreCase(context.getString(R.string.default_category) + SettingsManager.getLanguageFiles())) {
                        categoryHolder.imgSelected.setImageResource(R.drawable.ic_check_try_premium);
                    } else {
                        if (SettingsManager.isDarkMode()) {
                            categoryHolder.imgSelected.setImageResource(R.drawable.ic_lock_mix_own);
                        } else {
                            categoryHolder.imgSelected.setImageResource(R.drawable.ic_lock_mix_own);
                        }
                    }
                } else {
                    // With premium, the icon follows isReminderSelected: a check when selected,
                    // otherwise an empty circle drawn for the current theme.
                    if (SettingsManager.isDarkMode()) {
                        if (category.isReminderSelected()) {
                            categoryHolder.imgSelected.setImageResource(R.drawable.ic_check_try_premium);
                        } else{
                            categoryHolder.imgSelected.setImageResource(R.drawable.ic_circle_dark);
                        }
                    } else {
                        if (category.isReminderSelected()) {
                            categoryHolder.imgSelected.setImageResource(R.drawable.ic_check_try_premium);
                        } else {
                            categoryHolder.imgSelected.setImageResource(R.drawable.ic_circle_light);
                        }
                    }
                }
                break;
            case HEADER:
                CategoryHeaderHolder headerHolder = (CategoryHeaderHolder) holder;
                Section section= (Section) itemList.get(position);
                // An empty section name hides the header text with GONE so it takes no space.
                // VISIBLE is set again in the other branch because a reused holder may still be
                // GONE from an earlier row.
                if (section.getName().isEmpty()) {
                    headerHolder.txtHeader.setVisibility(View.GONE);
                } else {
                    headerHolder.txtHeader.setVisibility(View.VISIBLE);
                    headerHolder.txtHeader.setText(section.getName());
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Gets the clicked view and its layout position. Headers are rows too, so the position indexes
     * itemList directly rather than counting categories only.
     */
    public interface RecyclerViewClickListener {
        void recyclerViewListClicked(View v, int position);

    }

    public class CategoryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView name;
        private ImageView imgSelected;

        public CategoryItemHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.txtName);
            imgSelected = (ImageView) itemView.findViewById(R.id.imgSelected);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            itemListener.recyclerViewListClicked(view,this.getLayoutPosition());
        }
    }

    public class CategoryHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView txtHeader;

        public CategoryHeaderHolder(View itemView) {
            super(itemView);

            txtHeader = itemView.findViewById(R.id.txtHeader);
            // Header rows report clicks as well, so the listener gets header taps too and can tell
            // them apart by the type of the entry at that position.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            itemListener.recyclerViewListClicked(view,this.getLayoutPosition());
        }
    }

    // Update all data in the Adapter
    public void updateItems(ArrayList<Object> items) {
        // Replaces the list reference rather than copying it, and notifyDataSetChanged rebinds
        // every visible row because no finer change information is given.
        itemList = items;
        notifyDataSetChanged();
    }

}
