package com.lanvotor.merchantyouc.widget.swiperefreshlayout;

/**
 * Where a refresh was pulled from: TOP (pull down, reload) or BOTTOM (pull up at the end of the
 * list, load the next page).
 */
public enum SwipeRefreshLayoutDirection {
    TOP,
    BOTTOM
}
