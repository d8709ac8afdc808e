// A stand-in for the Baidu map/location SDK (a native renderer with a server; not rebuilt).
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error;
}
