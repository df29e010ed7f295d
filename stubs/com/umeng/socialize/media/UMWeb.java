/*
 * Stand-in for the Umeng share SDK (not on Maven Central; a share service is not rebuilt here): written from
 * the app's calls, it hands the share to Android's ACTION_SEND chooser and reports to the listener.
 */
package com.umeng.socialize.media;

/** A web page to share: its address, title, thumbnail and description. */
public class UMWeb {

    public final String url;
    public String title;
    public String description;
    public UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
