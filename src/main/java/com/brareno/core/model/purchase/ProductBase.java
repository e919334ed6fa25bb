package com.brareno.core.model.purchase;

import java.io.Serializable;

/**
 * A product that the game sells through the store.
 */
public abstract class ProductBase implements Serializable {

	public enum ProductType {
		APP, VA,
	}

	private String inappId;
	private String productName;

	public String getInappId() {
		return inappId;
	}

	public String getProductName() {
		return productName;
	}
}
