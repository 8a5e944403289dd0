package com.calsanor.setdriver.Utils;

/**
 * Told by a list when its last loaded row comes into view.
 */
public interface PaginatorListener {
    void iWantSeeNext();
}
