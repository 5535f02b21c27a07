/*
 * Feeds an ExpandableListView with fonts: each group row is a Font from listTitles, and its
 * children are the Fonts that listFonts maps to that group. A row view is inflated only when no
 * recycled one is passed in. Each bind then sets the row's text, its typeface from the Font and a
 * click handler that sends the Font to the Callback. A group index selects a Font in listTitles,
 * and that Font is then the TreeMap key, so both collections must stay in step while the list is
 * shown.
 */
package com.velmerel.view.themes.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Font;
import com.velmerel.motivation.R;

import java.util.ArrayList;
import java.util.TreeMap;

public class FontsThemeAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<Font> listTitles;
	/**
	 * Lookups go through the TreeMap's ordering, so a group Font finds its children when it
	 * compares equal to a key; a title with no entry makes get return null and the child methods
	 * fail.
	 */
	private TreeMap<Font, ArrayList<Font>> listFonts;
	private Callback callback;
	
	public FontsThemeAdapter(Context context, ArrayList<Font> listTitles, TreeMap<Font, ArrayList<Font>> listFonts, Callback callback) {
		this.context = context;
		this.listTitles = listTitles;
		this.listFonts = listFonts;
		this.callback = callback;
	}
	
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Two-step lookup: the group index picks the title Font, that Font picks its child list,
        // and the child index picks the entry.
        return this.listFonts.get(this.listTitles.get(groupPosition)).get(childPosition);
    }
 
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which fits hasStableIds returning false.
        return childPosition;
    }
 
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
 
        final Font child = (Font) getChild(groupPosition, childPosition);

        // A non-null convertView is a recycled row, so only a fresh row is inflated; the fields
        // below are set on every call so nothing from the previous child stays visible.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_font_child, null);
        }

        TextView txtChild = convertView.findViewById(R.id.txtFontChild);
        txtChild.setTypeface(child.getTypeface(context));
        txtChild.setText(child.getName());
        // The listener captures this call's child and replaces whatever listener a recycled row
        // still carried.
        txtChild.setOnClickListener(v -> {
            if (callback != null) {
                callback.onFontChildClick(child);
			}
		});
        
        return convertView;
    }    
 
    @Override
    public int getChildrenCount(int groupPosition) {
        
    	return this.listFonts.get(this.listTitles.get(groupPosition)).size();
    }
 
    @Override
    public Object getGroup(int groupPosition) {
        return (Font) this.listTitles.get(groupPosition);
    }
 
    @Override
    public int getGroupCount() {
        return this.listTitles.size();
    }
 
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
 
        final Font group = (Font) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_font, null);
        }

        ImageView imgIndicator = convertView.findViewById(R.id.imgIndicator);
        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        // INVISIBLE rather than GONE keeps the indicator's space, so group names line up whether
        // or not a group has children.
        if(getChildrenCount(groupPosition) == 0)
        	imgIndicator.setVisibility(View.INVISIBLE);
        else 
            imgIndicator.setVisibility(View.VISIBLE);
        		
        // A 180 degree turn marks an expanded group; both states are set because the row may be
        // recycled from a group in the other state.
        if (isExpanded) {
        	imgIndicator.setRotation(180);
        } else {
        	imgIndicator.setRotation(0);
        }
        
        // The tint follows the dark mode setting: white on dark, the dark text color otherwise.
        if(SettingsManager.isDarkMode()){
			ImageViewCompat.setImageTintList(imgIndicator, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
		}else{
			ImageViewCompat.setImageTintList(imgIndicator, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.textColorDark)));
		}

        TextView txtFont = convertView.findViewById(R.id.txtFont);
        txtFont.setTypeface(group.getTypeface(context));
        txtFont.setText(group.getName());
		txtFont.setOnClickListener(v -> {
			if (callback != null) {
				callback.onFontParentClick(group);
			}
		});
        
        return convertView;
		
    }
    
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
    
	/**
	 * Receivers for taps on a font name; the adapter checks for a null callback before each call,
	 * so none is required.
	 */
	public interface Callback {
    	void onFontChildClick(Font font);
    	void onFontParentClick(Font font);
	}
}
