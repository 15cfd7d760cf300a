/*
 * Holds process-wide mutable static settings: a download page URL, a version string and four flags
 * that start false.
 */
package cn.jaldano.simpleblesdk.config;

public class AppConfig {
    public static String downloadUrl="http://update-server.example/download/downshow.html";
    public static String lastVersion="";
    public static boolean downloading=false;
    public static boolean forceUpdateShown =false;
    public static boolean checkingUpdate=false;
    public static boolean installPending=false;
}
