package com.velvadex.eyeguards.model;

/**
 * One recharge record: description, coins, amount paid and time (server fields des, coin, cur, t).
 */
public class CoinPackage {
    public String title;
    public String count;
    public String subtitle;
    public String time;

    /**
     * All four values stay the server's strings and are not parsed as numbers.
     */
    public CoinPackage(String title, String count, String subtitle, String time) {
        this.title = title;
        this.count = count;
        this.subtitle = subtitle;
        this.time = time;
    }
}
