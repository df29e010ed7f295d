/*
 * Carries one video's server fields, all as strings. It is Serializable, so it can travel in an
 * Intent or Bundle.
 */
package com.velvadex.eyeguards.model;

import java.io.Serializable;

/**
 * One training video as the server lists it (subject, c_times, could_play, cover_url, o_id, id, body,
 * category, price, r_price).
 */
public class VideoInfo implements Serializable {
    public String subject;
    public String times;
    /**
     * Kept as text. VideoActivity, which reads the same server value from its extras, locks the
     * video when it is "0".
     */
    public String couldPlay;
    public String coverUrl;
    /**
     * Holds the server's o_id, which VideoActivity hands to the player as the video id.
     */
    public String orderId;
    public String id;
    public String body;
    public String category;
    public String price;
    public String rPrice;

    public VideoInfo(String subject, String times, String couldPlay, String coverUrl, String orderId, String id, String body, String category, String price, String rPrice) {
        this.subject = subject;
        this.times = times;
        this.couldPlay = couldPlay;
        this.coverUrl = coverUrl;
        this.orderId = orderId;
        this.id = id;
        this.body = body;
        this.category = category;
        this.price = price;
        this.rPrice = rPrice;
    }
}
