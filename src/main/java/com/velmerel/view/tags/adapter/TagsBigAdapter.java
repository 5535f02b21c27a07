/*
 * Shows Tag items as item_list_tag_big rows in a RecyclerView, styling each row from the tag's
 * selected flag and the dark-mode setting in SettingsManager and tinting the check image to match
 * the text. Each tag preference screen owns the list it displays: a tap reaches that screen's
 * TagClickListener with the row's layout position, the screen changes the tag, then calls
 * updateItems to rebind every row. The adapter reads tags but never changes their selection.
 */
package com.velmerel.view.tags.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Tag;
import com.velmerel.motivation.R;

import java.util.ArrayList;

public class TagsBigAdapter extends RecyclerView.Adapter{

    /**
     * position is a row index into the list last given to the adapter, which the screens use to
     * index their own tags list.
     */
    public interface TagClickListener {
        void tagClicked(View view, int position);
    }

    private ArrayList<Tag> itemList;
    private Context context;
    private TagClickListener itemListener;
    /**
     * When true, selected rows show the check image; both preference screens pass true.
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
            // getLayoutPosition is the position in the layout the user saw when tapping.
            itemListener.tagClicked(view, getLayoutPosition());
        }
    }

    public TagsBigAdapter(ArrayList<Tag> itemList, Context context, boolean fromSettings, TagClickListener itemListener) {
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
        // The cast holds because onCreateViewHolder only creates TagItemHolder.
        TagItemHolder itemHolder = (TagItemHolder) holder;
        Tag item = itemList.get(position);

        itemHolder.txtName.setText(item.getName());

        // Both branches set text colour and background on every bind, as a reused holder still
        // shows the previous tag's look.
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

            // This second dark-mode check gives a selected row its final look: text and check tint
            // take backgroundDarkMode in dark mode and white otherwise, so the check matches the
            // text on the selected background.
            if(SettingsManager.isDarkMode()) {
                itemHolder.relativeTag.setBackgroundResource(R.drawable.btn_tag_background_selected_dark);
                itemHolder.txtName.setTextColor(context.getResources().getColor(R.color.backgroundDarkMode));
                ImageViewCompat.setImageTintList(
                        itemHolder.imgCheck,
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.backgroundDarkMode))
                );
            } else {
                itemHolder.relativeTag.setBackgroundResource(R.drawable.btn_tag_background_selected);
                itemHolder.txtName.setTextColor(context.getResources().getColor(android.R.color.white));
                ImageViewCompat.setImageTintList(
                        itemHolder.imgCheck,
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                );
            }
        } else{
            if(SettingsManager.isDarkMode()) {
                itemHolder.txtName.setTextColor(context.getResources().getColor(android.R.color.white));
                itemHolder.relativeTag.setBackgroundResource(R.drawable.btn_tag_background_unselected_dark);
            } else {
                itemHolder.txtName.setTextColor(context.getResources().getColor(android.R.color.black));
                itemHolder.relativeTag.setBackgroundResource(R.drawable.btn_tag_background_unselected);
            }
            // Unselected rows always hide the check, so a holder reused from a selected row does
            // not keep it.
            itemHolder.imgCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row; the parent still supplies
        // its layout params.
        return new TagItemHolder(inflater.inflate(R.layout.item_list_tag_big, parent, false));
    }

    public void updateItems(ArrayList<Tag> updateItemList) {
        // The screens pass the same list they already gave, so the effect is notifyDataSetChanged,
        // which rebinds every row.
        this.itemList = updateItemList;
        notifyDataSetChanged();
    }
}
