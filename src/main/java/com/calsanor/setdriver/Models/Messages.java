package com.calsanor.setdriver.Models;

import java.io.Serializable;

/**
 * How many chat messages a shop's answer has, and how many of them are unread.
 */
public class Messages implements Serializable {
    public int count;
    public int count_new;
}
