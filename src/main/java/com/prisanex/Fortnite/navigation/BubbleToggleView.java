package com.prisanex.Fortnite.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisanex.Fortnite.R;

/**
 * A navigation item with the icon and title of app:bt_icon and app:bt_title. When active it shows
 * the title on a tinted background, otherwise the icon only.
 */
public class BubbleToggleView extends LinearLayout {

    private final TextView title;

    public BubbleToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleToggleView);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(a.getDrawable(R.styleable.BubbleToggleView_bt_icon));
        title = new TextView(context);
        title.setText(a.getString(R.styleable.BubbleToggleView_bt_title));
        a.recycle();
        addView(icon);
        addView(title);
        setActive(false);
    }

    public void setActive(boolean active) {
        title.setVisibility(active ? VISIBLE : GONE);
        if (active) {
            // The accent colour at a fifth of its opacity.
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent) & 0x00FFFFFF | 0x33000000);
        } else {
            setBackground(null);
        }
    }
}
