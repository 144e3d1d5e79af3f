/*
 * Declares a payment callback interface that has no methods.
 */
package com.solrara.pay;

public interface PayCallBack {
}
