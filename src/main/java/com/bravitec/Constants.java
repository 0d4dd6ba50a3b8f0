/*
 * Holds process-wide static values: database file names, their directory and schema version,
 * mutable shared lists, a developer-mode flag and the keys used for intent extras.
 */
package com.bravitec;

import java.util.ArrayList;

public final class Constants {

    public static String DATABASE_PATH = "/data/data/com.bravitec/databases";
    public static String SMSDB = "sms.db";
    public static String IMAGEDB = "images.db";
    /**
     * These lists are static and not final, so every class in the process shares them and can
     * replace them.
     */
    public static ArrayList<OnlineImages> list = new ArrayList<OnlineImages>();
    public static ArrayList<CategoryImages> cat_list = new ArrayList<CategoryImages>();
    public static final int DATABASE_VERSION = 2;
    public static ArrayList<String> delList = new ArrayList<String>();
    public static ArrayList<Favourites> fav_list = new ArrayList<Favourites>();
    public static int lastid = 312;

    public static class Config {

        public static final boolean DEVELOPER_MODE = false;

    }

    public static class Extra {

        public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
        public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";

    }

}
