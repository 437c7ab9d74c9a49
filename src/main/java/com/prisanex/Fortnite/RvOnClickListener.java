/*
 * Declares one callback, onItemClick, that takes no arguments and returns nothing.
 */
package com.prisanex.Fortnite;

public interface RvOnClickListener {
    void onItemClick();
}
