/*
 * Singleton behind PPDelegate: initializePurchase only stores the T store settings map, which
 * getPurchaseInitMap returns as given, or null before the first call.
 */
package com.brareno.ui;

import java.util.Map;

public class PPImpl implements PPDelegate {

	private static final PPImpl instance = new PPImpl();

	private Map<String, Object> purchaseInitMap;

	public static PPDelegate getInstance() {
		return instance;
	}

	@Override
	public void initializePurchase(Map<String, Object> initInfo) {
		purchaseInitMap = initInfo;
	}

	public Map<String, Object> getPurchaseInitMap() {
		return purchaseInitMap;
	}
}
