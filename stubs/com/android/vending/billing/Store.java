/*
 * Stand-in for the store's in-app billing, which no registry serves. There is no store here, so
 * every purchase answers unpaid.
 */
package com.android.vending.billing;

public class Store {
    public interface OnPurchaseFinished {
        void onPurchaseFinished(String product, boolean paid);
    }

    /** The last product asked for, so that a run can see it. */
    public String asked;

    public void purchase(String product, OnPurchaseFinished listener) {
        asked = product;
        listener.onPurchaseFinished(product, false);
    }
}
