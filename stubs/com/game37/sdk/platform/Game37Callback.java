package com.game37.sdk.platform;

import java.util.Map;

/**
 * Stand-in for the channel SDK's callback: every answer is a map with at least "statusCode".
 */
public interface Game37Callback<T> {
	void callback(Map<String, T> result);
}
