package com.calsanor.setdriver.Models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base of the server models that carry pictures (a shop's answer, a bonus): the image URLs.
 */
public class ImageExpansion implements Serializable {
    ArrayList<String> images;

    public boolean hasImages() {
        return images != null && !images.isEmpty();
    }

    public ArrayList<String> getImagesObject() {
        return images;
    }
}
