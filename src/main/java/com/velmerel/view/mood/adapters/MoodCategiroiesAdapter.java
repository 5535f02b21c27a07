/*
 * Shows categories as tag chips whose background, text color and check icon follow each Category's
 * selected flag and the dark-mode setting. The fromSettings flag, fixed in the constructor,
 * decides whether selected tags also show the check icon. Taps go to CategorieClickListener with
 * the layout position; the adapter never changes a selected flag itself, so the caller must change
 * it and rebind the rows, for example with updateItems.
 */
package com.velmerel.view.mood.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.motivation.R;

import java.util.ArrayList;

public class MoodCategiroiesAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * Listener that receives the taps on the rows of this adapter.
     */
    private CategorieClickListener itemListener;
    private ArrayList<Category> itemList;
    /**
     * When true, selected tags make imgCheck visible; when false, the selected branch leaves
     * imgCheck's visibility as it was.
     */
    private boolean fromSettings;


    //Constructor of the class
    public MoodCategiroiesAdapter(ArrayList<Category> itemList, Context context, boolean fromSettings, CategorieClickListener itemListener) {
        this.context = context;
        this.itemListener = itemListener;
        this.itemList = itemList;
        this.fromSettings = fromSettings;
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
        return new TagItemHolder(layoutInflater.inflate(R.layout.item_list_tag, parent, false));
    }

    //load data in each row element
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TagItemHolder myHolder = (TagItemHolder) holder;
        Category category = itemList.get(position);
        myHolder.txtName.setText(category.getTitle());
        // Selected tags use black text in both themes; only their background drawable depends on
        // dark mode.
        if (category.isSelected()){
            myHolder.txtName.setTextColor(context.getResources().getColor(android.R.color.black));
            if (SettingsManager.isDarkMode()){
                myHolder.relativeTag.setBackgroundResource(R.drawable.btn_tag_background_selected_dark);
            }else {
                myHolder.relativeTag.setBackgroundResource(R.drawable.btn_tag_background_selected);
            }
            // With fromSettings false this step is skipped, so imgCheck keeps the visibility it
            // had from the layout or an earlier bind.
            if (fromSettings){
                myHolder.imgCheck.setVisibility(View.VISIBLE);
            }
        }else{
            if (SettingsManager.isDarkMode()){
                myHolder.txtName.setTextColor(context.getResources().getColor(android.R.color.white));
                myHolder.relativeTag.setBackgroundResource(R.drawable.btn_tag_background_unselected_dark);
            }else {
                myHolder.txtName.setTextColor(context.getResources().getColor(android.R.color.black));
                myHolder.relativeTag.setBackgroundResource(R.drawable.btn_tag_background_unselected);
            }
            // Hidden on each unselected bind so a recycled holder does not keep a check from a
            // selected row.
            myHolder.imgCheck.setVisibility(View.GONE);
        }
    }


    //Inner class to initialize the views of rows
    public class TagItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txtName;
        private RelativeLayout relativeTag;
        private ImageView imgCheck;

        public TagItemHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            relativeTag = (RelativeLayout) itemView.findViewById(R.id.relativeTag);
            imgCheck = (ImageView) itemView.findViewById(R.id.imgCheck);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The layout position is sent so the caller can find and update the matching Category
            // in its own list.
            itemListener.categoryClicked(v,getLayoutPosition());
        }
    }

    public interface CategorieClickListener{
        void categoryClicked(View v, int position);
    }

    /**
     * Stores the given list reference and rebinds every row, which redraws all selected states.
     */
    public void updateItems(ArrayList<Category> categories) {
        itemList = categories;
        notifyDataSetChanged();
    }

}
