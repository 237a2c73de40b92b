// Stand-in for Google Play Billing Library 8.x: a product's title and price, built from its id (the same id always gets the same price).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final String title;
    private final String formattedPrice;
    private final long priceAmountMicros;
    private final String priceCurrencyCode = "USD";

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
        this.title = "Stand-in " + productId;
        long cents = priceCents(productId);
        this.priceAmountMicros = cents * 10_000L;
        this.formattedPrice = String.format(Locale.US, "$%d.%02d", cents / 100, cents % 100);
    }

    /** The store's price in cents, 0.99 to 49.99 dollars picked by the id's hash; the game server stand-in prices its orders by it. */
    public static long priceCents(String productId) {
        return 99 + 100L * ((productId.hashCode() & 0x7fffffff) % 50);
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    /** Null for a subscription, as in the library. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(productType) ? null : new OneTimePurchaseOfferDetails();
    }

    /** Null for an in-app product, as in the library; one monthly offer for a subscription. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(productType)
                ? Collections.singletonList(new SubscriptionOfferDetails()) : null;
    }

    String getProductType() {
        return productType;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', type='" + productType + "', title='" + title
                + "', price='" + formattedPrice + "', micros=" + priceAmountMicros + ", currency=" + priceCurrencyCode + "}";
    }

    public final class OneTimePurchaseOfferDetails {
        private OneTimePurchaseOfferDetails() {
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }

    public final class SubscriptionOfferDetails {
        private SubscriptionOfferDetails() {
        }

        public String getOfferToken() {
            return "offer-" + productId;
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases();
        }
    }

    public final class PricingPhases {
        private PricingPhases() {
        }

        public List<PricingPhase> getPricingPhaseList() {
            return Collections.singletonList(new PricingPhase());
        }
    }

    public final class PricingPhase {
        private PricingPhase() {
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
