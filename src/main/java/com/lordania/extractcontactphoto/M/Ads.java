/*
 * Holds the ad unit id string used for app-open ads as a shared constant.
 */
package com.lordania.extractcontactphoto.M;

public class Ads {

    public static final String  APP_OPEN_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

}
