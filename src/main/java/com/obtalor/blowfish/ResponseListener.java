/*
 * Callback receiving a parsed response plus whether it came from the cache.
 */
package com.obtalor.blowfish;

public interface ResponseListener<T> {

	public void onResponse(T response, boolean fromCache);

}
