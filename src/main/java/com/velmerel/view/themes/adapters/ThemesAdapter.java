/*
 * Binds a RecyclerView of theme previews: each row shows a short sample text drawn with the
 * theme's colors, alignment, shadow, background and font. A Theme named "random" gets a fixed
 * thumbnail and a localized label instead, plus a lock icon for non-premium users. After styling,
 * each row compares its theme's name with ThemeManager's current theme to decide whether to show a
 * tick. Taps go through ThemeItemHolder to the RecyclerViewClickListener with the row position,
 * and setThemes swaps the whole list and rebinds every row.
 */
package com.velmerel.view.themes.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.managers.SettingsManager;
import com.velmerel.managers.ThemeManager;
import com.velmerel.model.Theme;
import com.velmerel.motivation.R;
import utils.ImageUtils;

import java.util.ArrayList;

public class ThemesAdapter extends RecyclerView.Adapter {
    private ArrayList<Theme> themes;
    private Context context;

    private RecyclerViewClickListener itemListener;
    

    public ThemesAdapter(ArrayList<Theme> themes, Activity context, RecyclerViewClickListener itemListener) {
        this.themes = themes;
        this.context = context;
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final Theme theme = themes.get(position);
        final ThemeItemHolder pastQuoteItemHolder = (ThemeItemHolder) holder;
        
        SpannableString spannableString;
        
        // Holders are reused, so the lock and typeface are first reset to the values captured when
        // the holder was created; the branches below change them again only where needed.
        pastQuoteItemHolder.imgLock.setVisibility(View.GONE);
        pastQuoteItemHolder.text.setTypeface(pastQuoteItemHolder.defaultTypeface);

        if(theme.getName().equals("random")){
        	spannableString = new SpannableString(context.getString(R.string.random));
        	
        	// This plain text is replaced at the end of the method by spannableString, which holds
        	// the same localized string.
        	pastQuoteItemHolder.text.setText(context.getString(R.string.random));
        	pastQuoteItemHolder.text.setTextColor(Color.parseColor("#FFFFFF"));
            pastQuoteItemHolder.background.setImageResource(context.getResources().getIdentifier("random_thumbnail", "drawable", context.getPackageName()));
            pastQuoteItemHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.txt_18));
            
            if(!SettingsManager.isPremium()){
            	pastQuoteItemHolder.imgLock.setVisibility(View.VISIBLE);
            }
            
        }else {
        	// In dark mode the Default theme is recolored to white on black; this writes into the
        	// Theme object itself, so the change stays on that list entry after binding.
        	if(theme.getName().equals("Default") && SettingsManager.isDarkMode()){
        		theme.setBackgroundColor("#000000");
        		theme.setTextColor("#FFFFFF");
        	}
        	
        	if(theme.isCapitalized()){
        		spannableString = new SpannableString("ABCD");
        	}else {
        		spannableString = new SpannableString("abcd");
        	}
        	
        	// Text color precedence: a single textColor first, then the list of per-letter colors,
        	// then the app's dark text color.
        	if(theme.getTextColor() != null){
	        	int color = Color.parseColor(theme.getTextColor());  
	            pastQuoteItemHolder.text.setTextColor(color);
        	}else if(theme.getTextColors() != null){
        		
        		// i walks textColors separately from j and wraps to 0: with three colors and the
        		// four letters of "abcd", letters 0 to 3 get colors 0, 1, 2, 0.
        		int i = 0;
                for (int j = 0; j < spannableString.length(); j++) {
                	spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(theme.getTextColors().get(i))), j, j + 1, 33);
                    i ++;
                    if(i >= theme.getTextColors().size()){
                    	i = 0;
                    }
                }
                
        	}else {
        		pastQuoteItemHolder.text.setTextColor(ContextCompat.getColor(context, R.color.textColorDark));
        	}
        	
        	if(theme.isLeftAligned()){
        		pastQuoteItemHolder.text.setGravity(Gravity.LEFT);
        	}else {
        		pastQuoteItemHolder.text.setGravity(Gravity.CENTER);
        	}
        	
        	if(theme.getShadowColor() != null){
        		// The shadow radius scales with the text size: 48px text gives a 6px glow, and
        		// zero offsets spread it evenly around the letters.
        		float radius = pastQuoteItemHolder.text.getTextSize() / 8;
                int color = Color.parseColor(theme.getShadowColor());  
                pastQuoteItemHolder.text.setShadowLayer(radius, 0, 0, color);
        	}else {
        		pastQuoteItemHolder.text.setShadowLayer(0, 0, 0, R.color.transparent);
        	}
        	
            // Background precedence: a user image path, then a named drawable thumbnail, then a
            // plain background color.
            if(theme.getImagePath() != null){
            	// The resource and the background color are cleared so only the decoded bitmap
            	// shows.
            	pastQuoteItemHolder.background.setImageResource(0);
            	pastQuoteItemHolder.background.setBackgroundColor(0);
	            pastQuoteItemHolder.background.setImageBitmap(ImageUtils.INSTANCE.decodeBitmap(theme.getImagePath()));
	        }else {
	        	if(theme.getBackgroundImageName() != null){
	        		
	        		// Drawables are looked up as the theme's image name plus "_thumbnail";
	        		// getIdentifier returns 0 when no such drawable exists, which triggers the
	        		// fallback below.
	        		int resId = context.getResources().getIdentifier(theme.getBackgroundImageName() + "_thumbnail", "drawable", context.getPackageName());
	        		
	        		if(resId == 0){
	        			resId = context.getResources().getIdentifier("girl_thumbnail", "drawable", context.getPackageName());
	        		}
	        		
	        		pastQuoteItemHolder.background.setImageResource(resId);
	        	}else {
	        		pastQuoteItemHolder.background.setImageResource(0);
		            // Color.parseColor throws on a null or malformed string, so a theme with
		            // neither an image path nor a drawable name needs a valid backgroundColor.
		            pastQuoteItemHolder.background.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
				}
	        }

            if(theme.getFont() != null){
            	// The typeface is loaded in a task posted to the main looper, so it is applied
            	// only after this bind has returned, and the text then animates to full opacity.
            	Handler handler = new Handler(Looper.getMainLooper());

				handler.post( () -> {
					Typeface typeface = theme.getTypeface(context);
					pastQuoteItemHolder.text.setTypeface(typeface);
					pastQuoteItemHolder.text.animate().alpha(1);
				});
            }
        }
        
        Theme currentTheme = ThemeManager.getTheme();
        // When ThemeManager has no theme, the comparison uses the localized default theme name.
        String currentThemeName = context.getString(R.string.default_th);
        if (currentTheme != null) {
        	currentThemeName = currentTheme.getName();
        }
        
        // The tick shows only for a case-insensitive name match, and only while ThemeManager holds
        // no edited theme.
        if(theme.getName().equalsIgnoreCase(currentThemeName) && ThemeManager.loadEditTheme() == null){
        	pastQuoteItemHolder.imgSelected.setVisibility(View.VISIBLE);
        	
        	//Color del tick.
        	if(theme.getName().equals("Default") && !SettingsManager.isDarkMode()){
				ImageViewCompat.setImageTintList(pastQuoteItemHolder.imgSelected, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.textColorDark)));
			}else{
        		ImageViewCompat.setImageTintList(pastQuoteItemHolder.imgSelected, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
        	}
			
        }else {
        	pastQuoteItemHolder.imgSelected.setVisibility(View.GONE);
        }
        
        // Set last so it overrides the plain text from the random branch and carries any
        // per-letter color spans.
        pastQuoteItemHolder.text.setText(spannableString);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent without attaching, so the row gets the parent's layout
        // params and RecyclerView adds it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_theme , viewGroup, false);
        
        return new ThemeItemHolder(view);
    }
    
    public void setThemes(ArrayList<Theme> themes) {
    	this.themes = themes;
        notifyDataSetChanged();
    }

    public interface RecyclerViewClickListener {
        void recyclerViewListClicked(View v, int position);
    }

    public class ThemeItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView background;
        private TextView text;
        private ImageView imgSelected;
        private ImageView imgLock;
        private Typeface defaultTypeface;

        public ThemeItemHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.ivBackground);
            text = itemView.findViewById(R.id.txtText);
            // The layout's own typeface is saved before any bind changes it, so onBindViewHolder
            // can restore it when the holder is reused.
            defaultTypeface = text.getTypeface();
            imgSelected = itemView.findViewById(R.id.imgSelected);
            imgLock = itemView.findViewById(R.id.imgLock);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the row's current layout position, which the listener must resolve against
            // the list as shown.
            itemListener.recyclerViewListClicked(v, this.getLayoutPosition());
        }
    }
}
