/*
 * Callbacks RequestQueue posts through its Handler: onStart, onFinish and onCancel.
 */
package com.obtalor.blowfish;

public interface QueueListener {
	public void onStart();
	public void onFinish();
	public void onCancel();
}
