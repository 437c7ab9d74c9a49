package com.prisanex.Fortnite.navigation;

import android.view.View;

/**
 * Called when an item of a BubbleNavigationLinearView is tapped, with its child index.
 */
public interface BubbleNavigationChangeListener {
    void onNavigationChanged(View view, int position);
}
