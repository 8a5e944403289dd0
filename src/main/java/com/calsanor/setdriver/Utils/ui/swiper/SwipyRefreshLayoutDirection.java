package com.calsanor.setdriver.Utils.ui.swiper;

/**
 * The edge a refresh was pulled from.
 */
public enum SwipyRefreshLayoutDirection {
    TOP, BOTTOM
}
