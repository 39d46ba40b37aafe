/*
 * Serializable base class for models; its fixed serialVersionUID keeps the stored models readable
 * when the class changes.
 */
package it.app3.android.ut.adapter;

import java.io.Serializable;

/**
 * Base of the models, so they travel in Intents and are kept by the store.
 */
public abstract class AbstractModel implements Serializable {
	private static final long serialVersionUID = 1L;
}
