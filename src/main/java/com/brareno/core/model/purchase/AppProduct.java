package com.brareno.core.model.purchase;

/**
 * A product of the app itself, bought once.
 */
public class AppProduct extends ProductBase {
}
