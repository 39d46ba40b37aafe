/*
 * Callback interface that receives a BlowFishError through its single onError method.
 */
package com.obtalor.blowfish;

import com.obtalor.blowfish.exception.BlowFishError;

public interface ErrorListener {
	public void onError(BlowFishError error);
}
