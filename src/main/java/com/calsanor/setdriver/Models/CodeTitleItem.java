package com.calsanor.setdriver.Models;

import java.io.Serializable;

/**
 * A service or a discount card a shop offers: its code, its title and its picture's URL.
 */
public class CodeTitleItem implements Serializable {
    public String code;
    public String title;
    public String image;
}
