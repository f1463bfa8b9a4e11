// Stand-in for Yandex AppMetrica's revenue (not served by the registry).
package com.yandex.metrica;

import java.util.Currency;

public final class Revenue {
    public final long priceMicros;
    public final Currency currency;
    public final String productId;
    public final int quantity;

    private Revenue(Builder builder) {
        priceMicros = builder.priceMicros;
        currency = builder.currency;
        productId = builder.productId;
        quantity = builder.quantity;
    }

    public static Builder newBuilderWithMicros(long priceMicros, Currency currency) {
        return new Builder(priceMicros, currency);
    }

    @Override
    public String toString() {
        return quantity + " x " + productId + " " + priceMicros + " micro " + currency;
    }

    public static final class Builder {
        private final long priceMicros;
        private final Currency currency;
        private String productId;
        private int quantity = 1;

        Builder(long priceMicros, Currency currency) {
            this.priceMicros = priceMicros;
            this.currency = currency;
        }

        public Builder withProductID(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder withQuantity(int quantity) {
            this.quantity = quantity;
            return this;
        }

        public Revenue build() {
            return new Revenue(this);
        }
    }
}
