/*
 * Custom RelativeLayout that inflates the header layout into itself, keeps its three icon views in
 * public fields for callers to wire up, and tints all three with the dark text color as soon as it
 * is built.
 */
package com.velmerel.model;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.velmerel.motivation.R;

public class Header extends RelativeLayout {

    private Context mContext;
    public ImageView ivMore, ivRefresh, ivReminder;

    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.header, this);

        ivMore = view.findViewById(R.id.ivMore);
        ivRefresh = view.findViewById(R.id.ivRefresh);
        ivReminder = view.findViewById(R.id.ivReminder);

        setTheme();
    }

    /**
     * Public so callers can re-apply the tint later; MULTIPLY blends the color with each icon's
     * own pixels instead of painting over them.
     */
    public void setTheme(){
        ivMore.setColorFilter(ContextCompat.getColor(mContext, R.color.textColorDark), PorterDuff.Mode.MULTIPLY);
        ivRefresh.setColorFilter(ContextCompat.getColor(mContext, R.color.textColorDark), PorterDuff.Mode.MULTIPLY);
        ivReminder.setColorFilter(ContextCompat.getColor(mContext, R.color.textColorDark), PorterDuff.Mode.MULTIPLY);
    }
}
