// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.poi.PoiDetailResult. The code only
// receives this type in a listener; it asks for no place details, so the stand-in makes none.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** Details of one place. */
public class PoiDetailResult extends SearchResult {
}
