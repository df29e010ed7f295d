/*
 * List entry that is either a section header with a title and expanded flag, or a child row
 * wrapping one VideoInfo, depending on which constructor built it.
 */
package com.velvadex.eyeguards.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class SectionItem extends SectionEntity<VideoInfo>{

    private String title;

    /**
     * Toggled through setExpanded so a header can open or close its section; child rows keep the
     * default false.
     */
    private boolean expanded;

    public SectionItem(boolean isSection, String header, boolean expanded, String title) {
        super(isSection, header);
        this.expanded = expanded;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public SectionItem(VideoInfo videoInfo) {
        super(videoInfo);
    }
}
