package com.brareno.core.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images in the background.
 */
public class ImageGetter {

	private static ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Drops the queued loads of the screen that is left, and starts over with a new executor.
	 */
	public static synchronized void resetExecutor() {
		executor.shutdownNow();
		executor = Executors.newSingleThreadExecutor();
	}
}
