package com.prisanex.Fortnite.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A horizontal bar of BubbleToggleView children. A tap makes that child the only active one and
 * tells the listener its index; the first child starts active.
 */
public class BubbleNavigationLinearView extends LinearLayout {

    private BubbleNavigationChangeListener listener;

    public BubbleNavigationLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setNavigationChangeListener(BubbleNavigationChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            BubbleToggleView item = (BubbleToggleView) getChildAt(i);
            item.setActive(i == 0);
            item.setOnClickListener(view -> {
                for (int j = 0; j < getChildCount(); j++) {
                    ((BubbleToggleView) getChildAt(j)).setActive(j == position);
                }
                if (listener != null) {
                    listener.onNavigationChanged(view, position);
                }
            });
        }
    }
}
