/*
 * Builds a vertical list of category sections, where each row shows an optional header and a
 * horizontal ViewPager of category cards. On bind, a Section's categories are packed into
 * CategoryPager pages of four slots, and the pager height is chosen from how full the first page
 * is. A fresh PagerCategoriesAdapter is then installed with this adapter as its callback, so card
 * clicks pass through onCategoryClick to the Callback given here. SpacesItemDecoration computes
 * item spacing from a count fixed when it is built.
 */
package com.velmerel.view.categories.adapters;

import android.content.Context;
import android.graphics.Rect;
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

public class SectionsAdapter extends RecyclerView.Adapter implements PagerCategoriesAdapter.Callback {

    /**
     * The only view type; getItemViewType returns it for every position.
     */
    private static final int HEADER = 1;
    private Context context;
    private Callback callback;
    /**
     * Typed as Object, but every element is cast to Section when bound.
     */
    private ArrayList<Object> itemList;
    /**
     * Page overlap amount; its negation goes through Utils.convertPixelsToDp and becomes the
     * pager's page margin.
     */
    private float margin;

    public SectionsAdapter(ArrayList<Object> itemList, Context context, float margin, Callback callback) {
        this.context = context;
        this.callback = callback;
        this.itemList = itemList;
        this.margin = margin;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return HEADER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CategoryHeaderHolder headerHolder = (CategoryHeaderHolder) holder;
        Section section = (Section) itemList.get(position);

        // The top spacer is hidden only for the first section.
        if (position == 0) {
            headerHolder.viewSpace.setVisibility(View.GONE);
        } else {
            headerHolder.viewSpace.setVisibility(View.VISIBLE);
        }

        if (section.getName().isEmpty()) {
            headerHolder.txtHeader.setVisibility(View.GONE);
        } else {
            headerHolder.txtHeader.setVisibility(View.VISIBLE);
            headerHolder.txtHeader.setText(section.getName());
        }

        ArrayList<CategoryPager> cardPagerList = new ArrayList<>();
        CategoryPager cardPager = new CategoryPager();
        // cellIndex is the next slot to fill, from 1 to 4, on the current page.
        int cellIndex = 1;

        // Groups categories into pages of four; a two-category section uses the first and third slots
        for (Category category : section.getCategories()) {

            if (section.getCategories().size() == 2) {
                if (cellIndex == 1) {
                    cardPager.setCategoryFirst(category);
                }
                if (cellIndex == 2) {
                    cardPager.setCategoryThird(category);
                }
            } else {
                if (cellIndex == 1) {
                    cardPager.setCategoryFirst(category);
                }
                if (cellIndex == 2) {
                    cardPager.setCategorySecond(category);
                }
                if (cellIndex == 3) {
                    cardPager.setCategoryThird(category);
                }
                if (cellIndex == 4) {
                    cardPager.setCategoryFourth(category);
                }
            }

            // After slot four the page is stored and a new one begun: with six categories, the
            // first four fill page one, and the fifth and sixth fill slots one and two of page
            // two.
            cellIndex++;
            if (cellIndex > 4) {
                cardPagerList.add(cardPager);
                cardPager = new CategoryPager();
                cellIndex = 1;
            }
            // On the last category the partial page is stored only if its first slot is set, so a
            // multiple of four adds no empty page: six categories give two pages, and with four
            // the fresh empty page is dropped.
            if (section.getCategories().indexOf(category) == section.getCategories().size() - 1) {
                if (cardPager.getCategoryFirst() != null) {
                    cardPagerList.add(cardPager);
                }
            }
        }

        // A first page with slot one filled and slot two empty, as for a section of one or two
        // categories, gets the half height. Any other first page gets back the height read when
        // the holder was created, which is needed because holders are reused across sections.
        if (cardPagerList.get(0).getCategoryFirst() != null && cardPagerList.get(0).getCategorySecond() == null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerHolder.pagerCategories.getLayoutParams();
            params.height = (int) context.getResources().getDimension(R.dimen.pager_category_half_height);

            headerHolder.pagerCategories.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerHolder.pagerCategories.getLayoutParams();
            params.height = headerHolder.pagerDefaultHeight;

            headerHolder.pagerCategories.setLayoutParams(params);
        }

        // The negative margin, horizontal padding and setClipToPadding(false) together let parts
        // of neighboring pages show at the pager's edges.
        headerHolder.pagerCategories.setPageMargin(Utils.convertPixelsToDp(-margin, context));
        headerHolder.pagerCategories.setClipToPadding(false);
        headerHolder.pagerCategories.setPadding((int) context.getResources().getDimension(R.dimen.line_padding), 0, (int) context.getResources().getDimension(R.dimen.line_padding), 0);
        // The category count is never below the page count, so every page stays instantiated: six
        // categories give two pages and a limit of six.
        headerHolder.pagerCategories.setOffscreenPageLimit(section.getCategories().size());
        // A new adapter on each bind replaces the reused pager's pages with this section's pages.
        headerHolder.pagerCategories.setAdapter(new PagerCategoriesAdapter(cardPagerList, headerHolder.pagerCategories.getContext(), this));

    }


    public void updateItems(ArrayList<Object> sectionList) {
        this.itemList = sectionList;
        notifyDataSetChanged();
    }

    @Override
    public void onCategoryClick(Category category) {
        if (callback != null) {
            callback.onCategoryClick(category);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category_section, viewGroup, false);
        return new CategoryHeaderHolder(view);
    }

    public class CategoryHeaderHolder extends RecyclerView.ViewHolder {

        private TextView txtHeader;
        private ViewPager pagerCategories;
        private int pagerDefaultHeight;
        private View viewSpace;

        public CategoryHeaderHolder(View itemView) {
            super(itemView);
            txtHeader = itemView.findViewById(R.id.txtHeader);
            viewSpace = itemView.findViewById(R.id.viewSpace);
            pagerCategories = itemView.findViewById(R.id.pagerCategories);
            // Read from the freshly inflated layout before any bind changes it, so a later bind
            // can undo the half height.
            pagerDefaultHeight = pagerCategories.getLayoutParams().height;
        }

    }

    /**
     * Spacing for a list of categoriesSize items: small_padding below each and nothing above.
     * Layout positions 0 and 1 get middle_padding on the left and all others small_padding; the
     * last two positions get middle_padding on the right and all others none.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Set once in the constructor and never read from the adapter, so the right-edge rule
         * follows this value.
         */
        int categoriesSize;
        Context context;

        public SpacesItemDecoration(int categoriesSize, Context context) {
            this.categoriesSize = categoriesSize;
            this.context = context;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.bottom = context.getResources().getDimensionPixelSize(R.dimen.small_padding);
            outRect.top = 0;

            // With categoriesSize 6, position 1 gets middle_padding on the left and nothing on the
            // right, while position 4 gets small_padding on the left and middle_padding on the
            // right.
            if (parent.getChildLayoutPosition(view) == 1 || parent.getChildLayoutPosition(view) == 0) {
                outRect.left = context.getResources().getDimensionPixelSize(R.dimen.middle_padding);
            } else {
                outRect.left = context.getResources().getDimensionPixelSize(R.dimen.small_padding);
            }
            if (parent.getChildLayoutPosition(view) == categoriesSize - 1 || parent.getChildLayoutPosition(view) == categoriesSize - 2) {
                outRect.right = context.getResources().getDimensionPixelSize(R.dimen.middle_padding);
            } else {
                outRect.right = 0;
            }
        }
    }

    public interface Callback {

        void onCategoryClick(Category category);

    }

}
