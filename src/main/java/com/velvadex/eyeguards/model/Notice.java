/*
 * Plain holder for a notice; each of the three constructors fills a different subset of fields and
 * leaves the rest null, with level set by every one.
 */
package com.velvadex.eyeguards.model;

public class Notice {

    public int level;
    public String title;
    public String link;
    public String tag;
    public String author;
    public String body;
    public String source;

    /**
     * Title-and-link form: author, tag, body and source stay null.
     */
    public Notice(String title, String link, int level){
        this.title = title;
        this.link = link;
        this.level = level;
    }

    public Notice(String link,String author,String tag,String source,String body, int level){
        this.link = link;
        this.author = author;
        this.tag = tag;
        this.source = source;
        this.body = body;
        this.level = level;
    }

    /**
     * Leaves title, link and source null.
     */
    public Notice(String tag,String author,String body, int level){
        this.tag = tag;
        this.author = author;
        this.body = body;
        this.level = level;
    }


}
