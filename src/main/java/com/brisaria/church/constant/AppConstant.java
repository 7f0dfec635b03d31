/*
 * Static constants shared as plain values: local directory paths, relative page and audio paths, a
 * header name, app identifiers, an audio sample rate and access-restriction levels.
 */
package com.brisaria.church.constant;

public class AppConstant {

    public static final String LOCAL_DIR = "Church";
    /**
     * Built from LOCAL_DIR, giving "/Church/download/", so renaming LOCAL_DIR moves this path too.
     */
    public static final String DOWNLOAD_LOCATION = "/" + LOCAL_DIR + "/download/";
    public static final String MX_Authentication = "MX-AUTHENTICATION";
    /**
     * Ends with "?id=" so an id can be appended directly.
     */
    public static final String AUDIO_URL_PREFIX = "/app/audio/secure_data.json?id=";

    public static final String URL_PREFIX = "http://app.example";
    public static final String ADVERTISEMENT_URL = "/app/ad.html";
    public static final String ABOUT_WE_URL = "/app/contacts_2.html";
    public static final String APP_NAME = "DemoApp";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final int SAMPLE_RATE = 44100;
    public static final String PIERCE_SERVER = "http://qna.app.example";

    public static final int REDCODE_VAL = 30;

    /**
     * Three restriction levels numbered 0, 1 and 2.
     */
    public static final int RESTRICTION_NONE = 0;
    public static final int RESTRICTION_LOGIN = 1;
    public static final  int RESTRICTION_OWN = 2;

}
