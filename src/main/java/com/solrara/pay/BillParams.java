/*
 * Declares a payment parameter type that has no members.
 */
package com.solrara.pay;

public class BillParams {
}
