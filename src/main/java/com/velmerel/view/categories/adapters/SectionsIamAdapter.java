/*
 * Lists sections, each with an optional header and a horizontal pager of category cards. Binding
 * splits a section's categories into pairs stored as CategoryPager objects and gives them to a new
 * PagerCategoriesIamAdapter. The pager is sized and padded so neighbouring pages stay partly
 * visible. Card taps come back through onCategoryClick and go on to this adapter's own Callback.
 */
package com.velmerel.view.categories.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velmerel.model.Category;
import com.velmerel.model.CategoryPager;
import com.velmerel.model.Section;
import com.velmerel.motivation.R;
import com.velmerel.utils.Utils;

import java.util.ArrayList;

public class SectionsIamAdapter extends RecyclerView.Adapter implements PagerCategoriesIamAdapter.Callback {

    // Types
    private static final int HEADER = 1;

    // Objects
    private ArrayList<Object> itemList;
    private Context context;
    private Callback callback;
    private DisplayMetrics displayMetrics;
    private float margin;

    public interface Callback {
        void onCategoryClick(Category category);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is a section, so there is a single view type and onCreateViewHolder ignores
        // viewType.
        return HEADER;
    }

    public SectionsIamAdapter(ArrayList<Object> mDataset, Context mContext, float itemMargin, DisplayMetrics displayMetrics, Callback callback) {
        this.context = mContext;
        this.callback = callback;
        this.itemList = mDataset;
        this.margin = itemMargin;
        this.displayMetrics = displayMetrics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category_section_iam, parent, false);
        return new CategoryHeaderHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryHeaderHolder item = (CategoryHeaderHolder) holder;
        // Every entry in itemList must be a Section, or this cast fails.
        Section header = (Section) itemList.get(position);
        if (header.getName().isEmpty()) {
            item.txtHeader.setVisibility(View.GONE);
        } else {
            item.txtHeader.setVisibility(View.VISIBLE);
            item.txtHeader.setText(header.getName());
        }

        ArrayList<CategoryPager> mListItemsPager = new ArrayList<>();
        // Phase 1 fills the first slot, and phase 2 fills the third slot and closes the pair.
        // Example with A, B, C: B completes [A, B], then C starts a pair that the last-item check
        // adds as [C, null]. With only A and B, the fresh empty pager is never added.
        int phase = 1;
        CategoryPager mCategoryPager = new CategoryPager();
        for (Category category : header.getCategories()) {
            if (phase == 1) {
                mCategoryPager.setCategoryFirst(category);
            }
            if (phase == 2) {
                mCategoryPager.setCategoryThird(category);
            }
            phase += 1;
            if (phase > 2) {
                mListItemsPager.add(mCategoryPager);
                mCategoryPager = new CategoryPager();
                phase = 1;
            }
            if (header.getCategories().indexOf(category) == header.getCategories().size() - 1 && mCategoryPager.getCategoryFirst() != null) {
                mListItemsPager.add(mCategoryPager);
            }
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.pagerCategories.getLayoutParams();
        // Height is 40% of screen width, e.g. 1080 px wide gives 432 px.
        params.height = (int) (displayMetrics.widthPixels * 0.40);
        item.pagerCategories.setLayoutParams(params);

        item.pagerCategories.setPageMargin(Utils.convertPixelsToDp(-margin, context));

        // No clipping, side padding and the negative page margin together let the neighbouring
        // pages show at the edges.
        item.pagerCategories.setClipToPadding(false);
        int linePadding = (int) context.getResources().getDimension(R.dimen.line_padding);
        item.pagerCategories.setPadding(linePadding, 0, linePadding, 0);
        // Each page holds at most two categories, so this limit is at least the page count and
        // keeps every page instantiated.
        item.pagerCategories.setOffscreenPageLimit(header.getCategories().size());

        // A new adapter is built on every bind, with this class as its callback.
        PagerCategoriesIamAdapter mAdapter = new PagerCategoriesIamAdapter(mListItemsPager, item.pagerCategories.getContext(), this);
        item.pagerCategories.setAdapter(mAdapter);
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void updateItems(ArrayList<Object> mGallery) {
        this.itemList = mGallery;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class CategoryHeaderHolder extends RecyclerView.ViewHolder {
        private TextView txtHeader;
        private ViewPager pagerCategories;

        public CategoryHeaderHolder(View itemView) {
            super(itemView);
            txtHeader = itemView.findViewById(R.id.txtHeader);
            pagerCategories = itemView.findViewById(R.id.pagerCategories);
        }
    }

    @Override
    public void onCategoryClick(Category category) {
        if (callback != null) {
            callback.onCategoryClick(category);
        }
    }
}
