package com.sybevio.app.sdk.framework;

/**
 * A Pool order: its query id and the products JSON ({"id": {"amount": .., "name": ..}}).
 */
public class PoolPayOrderInfo {

    private final String queryId;
    private final String products;

    PoolPayOrderInfo(String queryId, String products) {
        this.queryId = queryId;
        this.products = products;
    }

    public String getQueryId() {
        return queryId;
    }

    public String getProducts() {
        return products;
    }
}
