// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.geocode.GeoCodeResult. The code only
// receives this type in a listener it never triggers (it calls no address-to-point search).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Answer of an address-to-point search. */
public class GeoCodeResult extends SearchResult {
}
