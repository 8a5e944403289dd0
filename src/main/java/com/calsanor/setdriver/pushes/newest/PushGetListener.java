package com.calsanor.setdriver.pushes.newest;

/**
 * A screen that reacts to a push about an order.
 */
public interface PushGetListener {
    void pushGet(PushContainer data);
}
