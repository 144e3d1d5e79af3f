/*
 * Declares a callback interface that has no methods.
 */
package com.solrara.util;

public interface SolraRaCallBack {
}
