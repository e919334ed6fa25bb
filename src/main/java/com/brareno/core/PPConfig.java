package com.brareno.core;

import android.content.res.Configuration;

/**
 * Settings that the game gives the SDK before anything else.
 */
public class PPConfig {

	public enum ApiServer {
		QA, REAL,
	}

	public enum PG {
		TSTORE,
	}

	public enum Country {
		KOREA("KRW");

		public final String currency;

		Country(String currency) {
			this.currency = currency;
		}
	}

	public static class OptionalConfig {
		public PG pg = PG.TSTORE;
	}

	public ApiServer targetServer = ApiServer.REAL;
	public String appId;
	public OptionalConfig optionalConfig = new OptionalConfig();
	public Country targetCountry = Country.KOREA;
	/** Address of the API server, such as http://host:port; the host sets it. */
	public String apiServerAddress;
	/** The game's orientation, a Configuration.ORIENTATION_ value; the SDK's screens keep it. */
	public int screenOrientation = Configuration.ORIENTATION_PORTRAIT;
}
