// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.core.SearchResult: base of every answer.
package com.baidu.mapapi.search.core;

/** An answer of a search; error says whether it holds a result. */
public class SearchResult {

    /** Outcome of a search. */
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
