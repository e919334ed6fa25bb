/*
 * Stand-in for the T store in-app purchase library, a billing service that is not to be had here.
 * See IAPActivity for what it does.
 */
package com.feelingk.iap.net;

public class ItemAuth {
}
