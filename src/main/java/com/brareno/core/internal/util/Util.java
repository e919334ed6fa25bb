package com.brareno.core.internal.util;

import com.brareno.core.PPConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Util {

	/** App ids of the Olympic edition on the QA and the live server. */
	private static final String OLYMPIC_APP_ID_QA = "900001";
	private static final String OLYMPIC_APP_ID_REAL = "100001";

	public static boolean isOlympicEdition(PPConfig.ApiServer server, String appId) {
		return (server == PPConfig.ApiServer.QA ? OLYMPIC_APP_ID_QA : OLYMPIC_APP_ID_REAL).equals(appId);
	}

	/**
	 * Keys and values in turn: newMap("a", 1, "b", 2).
	 */
	public static Map<String, Object> newMap(Object... keyValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	@SafeVarargs
	public static <T> List<T> newList(T... items) {
		return new ArrayList<T>(Arrays.asList(items));
	}
}
