/*
 * Room row for a subscription offer in the "subscription" table, holding its SKU, title and price
 * as plain text.
 */
package net.branovel.palm.repository.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A subscription offer as the billing service described it, keyed by its SKU.
 */
@Entity(tableName = "subscription")
public class SubscriptionRealm {

    /**
     * Room needs a non-null primary key, so sku starts as "" until setSku replaces it.
     */
    @PrimaryKey
    @NonNull
    private String sku = "";
    private String title;
    private String price;

    @NonNull
    public String getSku() {
        return sku;
    }

    public void setSku(@NonNull String sku) {
        this.sku = sku;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
