/* Stand-in for the Baidu search SDK (com.baidu.mapapi.search), which no registry serves: how a search ended. */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
