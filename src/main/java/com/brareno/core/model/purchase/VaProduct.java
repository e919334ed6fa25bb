package com.brareno.core.model.purchase;

/**
 * A virtual asset, bought as often as the member likes.
 */
public class VaProduct extends ProductBase {
}
