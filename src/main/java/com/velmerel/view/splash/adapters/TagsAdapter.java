/*
 * Shows a list of Tag items in a RecyclerView, one item_list_tag row per tag, styled from the
 * tag's selected flag and the dark-mode setting read from SettingsManager. A tap travels from
 * TagItemHolder to the TagClickListener passed in, with the row's layout position, so the owner
 * can change the tag at that index. The owner then passes a list back through updateItems, which
 * rebinds every row; the adapter reads tags but never changes their selection.
 */
package com.velmerel.view.splash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Tag;
import com.velmerel.motivation.R;

import java.util.ArrayList;

public class TagsAdapter extends RecyclerView.Adapter{

    /**
     * Implemented by the owner; position is a row index into the list last given to the adapter,
     * which the owner uses to find the clicked Tag.
     */
    public interface TagClickListener {
        void tagClicked(View view, int position);
    }

    /**
     * Held by reference and replaced wholesale by updateItems.
     */
    private ArrayList<Tag> itemList;
    private Context context;
    private TagClickListener itemListener;
    /**
     * When true, a selected row also shows the check image.
     */
    private boolean fromSettings;

    public class TagItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txtName;
        private RelativeLayout relativeTag;
        private ImageView imgCheck;

        public TagItemHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            relativeTag = itemView.findViewById(R.id.relativeTag);
            imgCheck = itemView.findViewById(R.id.imgCheck);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition is the position in the layout the user saw when tapping, which can
            // differ from the adapter position while an update is pending.
            itemListener.tagClicked(view, getLayoutPosition());
        }
    }

    public TagsAdapter(ArrayList<Tag> itemList, Context context, boolean fromSettings, TagClickListener itemListener) {
        this.context = context;
        this.itemListener = itemListener;
        this.itemList = itemList;
        this.fromSettings = fromSettings;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TagItemHolder itemHolder = (TagItemHolder) holder;
        Tag item = itemList.get(position);

        itemHolder.txtName.setText(item.getName());

        // Both branches set text colour and background on every bind, since a reused holder still
        // carries the look of the tag it showed before.
        if (item.isSelected()){
            itemHolder.txtName.setTextColor(context.getResources().getColor(android.R.color.black));
            if(SettingsManager.isDarkMode()) {
                itemHolder.relativeTag.setBackgroundResource(R.drawable.btn_tag_background_selected_dark);
            } else {
                itemHolder.relativeTag.setBackgroundResource(R.drawable.btn_tag_background_selected);
            }

            if (fromSettings) {
                itemHolder.imgCheck.setVisibility(View.VISIBLE);
            }

            // This second dark-mode check decides the final look of a selected row: text takes
            // backgroundDarkMode in dark mode, otherwise white, replacing the black set at the top
            // of the branch.
            if(SettingsManager.isDarkMode()) {
                itemHolder.relativeTag.setBackgroundResource(R.drawable.btn_tag_background_selected_dark);
                itemHolder.txtName.setTextColor(context.getResources().getColor(R.color.backgroundDarkMode));
            } else {
                itemHolder.relativeTag.setBackgroundResource(R.drawable.btn_tag_background_selected);
                itemHolder.txtName.setTextColor(context.getResources().getColor(android.R.color.white));
            }
        } else{
            if(SettingsManager.isDarkMode()) {
                itemHolder.txtName.setTextColor(context.getResources().getColor(android.R.color.white));
                itemHolder.relativeTag.setBackgroundResource(R.drawable.btn_tag_background_unselected_dark);
            } else {
                itemHolder.txtName.setTextColor(context.getResources().getColor(android.R.color.black));
                itemHolder.relativeTag.setBackgroundResource(R.drawable.btn_tag_background_unselected);
            }
            itemHolder.imgCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params come from it.
        return new TagItemHolder(inflater.inflate(R.layout.item_list_tag, parent, false));
    }

    public void updateItems(ArrayList<Tag> updateItemList) {
        // notifyDataSetChanged rebinds all rows, so a tap on one tag repaints the whole list.
        this.itemList = updateItemList;
        notifyDataSetChanged();
    }
}
