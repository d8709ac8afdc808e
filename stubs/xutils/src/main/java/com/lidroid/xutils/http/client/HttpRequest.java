// A small stand-in for xUtils 2 (which no registry serves): only the request methods.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * xUtils 2 also has PUT, DELETE, HEAD.
		 */
		GET, POST
	}
}
