/*
 * Stand-in for the T store in-app purchase library, a billing service that is not to be had here.
 * See IAPActivity for what it does.
 */
package com.feelingk.iap;

public class IAPLibSetting {
	public String AppID;
	public String BP_IP;
	public int BP_Port;
	public IAPLib.OnClientListener ClientListener;
}
