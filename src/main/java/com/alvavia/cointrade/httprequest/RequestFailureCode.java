/*
 * Why a request failed, as passed to HttpCallback.onFailure.
 */
package com.alvavia.cointrade.httprequest;

public enum RequestFailureCode {
	/** 连接不上服务器 */
	NETWORK_CONNECT_FAILURE,
	/** 服务器答复了，但不是成功 */
	SERVER_RESPONSE_FAILURE
}
