/*
 * The app's info as the server answers it; only the title is read.
 */
package com.brareno.core.internal.model;

public class App {

	private String appTitle;

	public String getAppTitle() {
		return appTitle;
	}
}
