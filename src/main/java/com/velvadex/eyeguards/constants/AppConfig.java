package com.velvadex.eyeguards.constants;

/**
 * 全局配置
 */
public class AppConfig {

    /**
     * The backend's address. A setting: the system property "eyeguards.api" points it elsewhere.
     */
    public static String API_URL = System.getProperty("eyeguards.api", "http://localhost:8360/api");
}
