/*
 * Serializable forum topic summary: id, title, author and date as strings plus a pinned flag, all
 * filled by its constructor.
 */
package com.velvadex.eyeguards.model;

import java.io.Serializable;

public class Topic implements Serializable{

    public String id;
    public String title;
    public boolean pinned;
    public String author;
    public String date;
    public Topic(String id,String title,boolean pinned,String author,String date){
        this.id = id;
        this.title = title;
        this.pinned = pinned;
        this.author = author;
        this.date = date;
    }
}
