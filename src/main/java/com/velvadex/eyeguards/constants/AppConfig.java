package com.velvadex.eyeguards.constants;

/**
 * 全局配置
 */
public class AppConfig {

    /**
     * The backend's address. A setting: the system property "eyeguards.api" points it elsewhere.
     */
    public static String API_URL = System.getProperty("eyeguards.api", "http://localhost:8360/api");

    /**
     * The shop's item page (opened in Taobao when installed, else in the web view).
     */
    public static String SHOP_URL = System.getProperty("eyeguards.shop", "https://h5.m.taobao.com/");

    /**
     * Tab titles of the "top" and "best" post lists.
     */
    public static final String[] POST_CATEGORY_LABELS = {"热门", "精华"};

    /**
     * Tab titles of the recommended, massage and eye-exercise video lists.
     */
    public static final String[] VIDEO_CATEGORY_LABELS = {"推荐", "按摩", "眼保健操"};

    /**
     * Video groups: key is the server's "group" parameter, label the title shown.
     */
    public enum VideoCategory {
        HOT("hot", "热门"),
        /**
         * The server gets key "recommend"; the constant name is never sent.
         */
        RECOMMOND("recommend", "推荐"),
        ZHEXERCISE("zhexercise", "眼保健操"),
        MASSAGE("massage", "按摩");

        public final String key;
        public final String label;

        VideoCategory(String key, String label) {
            this.key = key;
            this.label = label;
        }
    }
}
