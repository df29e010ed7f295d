/*
 * Serializable holder pairing a key, a display label and an image URL, which lets a whole category
 * travel inside a Bundle.
 */
package com.velvadex.eyeguards.model;

import java.io.Serializable;

public class Category implements Serializable{
    public String key;
    public String label;

    public String imageUrl;

    public Category(String key, String label, String imageUrl) {
        this.key = key;
        this.label = label;
        this.imageUrl = imageUrl;
    }

}
