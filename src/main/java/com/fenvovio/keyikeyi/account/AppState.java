package com.fenvovio.keyikeyi.account;

import com.baidu.mapapi.model.LatLng;
import com.fenvovio.keyikeyi.obj.SearchOptions;
import com.fenvovio.keyikeyi.obj.apiobj.APIUserCenterInfo;
import com.fenvovio.keyikeyi.obj.apiobj.APIUserInfo;

/**
 * Provide global configuration for the app. Here store global objects for the current logged in
 * app user.
 *
 */
public class AppState {
    // current user info
    public static APIUserInfo userInfo;
    /**
     * These statics are shared process-wide by every screen that reads or writes them.
     */
    public static APIUserCenterInfo userCenterInfo;

    /******
     * Map related fields
     */
    // current location
    public static
    LatLng currentLocation;

    public static boolean hasLocation;

    // search options
    public static SearchOptions searchOptions = new SearchOptions();

    // search keyword
    public static String searchKeyword = "";

    /**
     * Defaults to 0 until first assigned.
     */
    public static int searchRadius;

    /**
     * Starts empty, not null, so string methods can be called before it is set.
     */
    public static String currentCity = ""; //用户当前的城市

    //判断当前的侧滑是否禁止
    public static
    boolean isSlideDisabled = false;

    /**
     * Defaults to 0 until first assigned.
     */
    public static
    int lastUpdateTime;
}
