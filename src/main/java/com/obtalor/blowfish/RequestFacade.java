package com.obtalor.blowfish;

/**
 * Static entry point that shares one executor across all calls.
 */
public class RequestFacade {

	protected static RequestExecutor instance;

	/**
	 * The executor is created on first use, once however many threads ask.
	 */
	protected static synchronized RequestExecutor getInstance() {
		if (instance == null) {
			instance = RequestExecutor.create();
		}
		return instance;
	}

	public static RequestQueue newQueue() {
		return RequestQueue.create();
	}

	public static void addRequest(Request<?> request) {
		getInstance().enqueue(request);
	}

	public static void startQueue(RequestQueue queue) {
		getInstance().startQueue(queue);
	}

}
