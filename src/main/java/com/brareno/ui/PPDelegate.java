package com.brareno.ui;

import java.util.Map;

/**
 * What the game calls on the SDK's UI.
 */
public interface PPDelegate {

	enum UIType {
		DASHBOARD, ACHIEVEMENT, LEADERBOARD,
	}

	/**
	 * T store purchase settings: "involve_server" (Boolean) and "app_id" (String).
	 */
	void initializePurchase(Map<String, Object> initInfo);
}
