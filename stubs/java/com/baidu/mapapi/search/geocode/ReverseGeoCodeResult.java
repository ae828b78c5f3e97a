// Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the app asks for none; its listener only names the type.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
