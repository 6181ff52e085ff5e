/*
 * Payment outcome: a failure code and message, or the order id on success.
 */
package com.dalverex.Jp.listener;

public interface PayListener {

    void onFailed(int code, String err);

    void onSuccess(String orderId);
}
