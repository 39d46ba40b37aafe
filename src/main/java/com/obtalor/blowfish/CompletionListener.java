/*
 * Declares one no-argument callback, onComplete, for signalling that something finished.
 */
package com.obtalor.blowfish;

public interface CompletionListener {
	public void onComplete();
}
