/*
 * Serializable pair of an integer index and its label text.
 */
package com.velvadex.eyeguards.model;

import java.io.Serializable;

public class IndexedLabel implements Serializable {

    public int index;
    public String label;

    public IndexedLabel(int index, String label){
        this.index = index;
        this.label = label;
    }
}
