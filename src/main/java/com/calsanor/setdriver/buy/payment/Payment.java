package com.calsanor.setdriver.buy.payment;

/**
 * The payment method of a placed order as the backend gives it; nothing reads its fields yet.
 */
public class Payment {
}
