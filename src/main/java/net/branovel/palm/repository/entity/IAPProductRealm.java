package net.branovel.palm.repository.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A purchase receipt kept until the server has accepted it. key is the product SKU; checked marks
 * a receipt already handled.
 */
@Entity(tableName = "iap_product")
public class IAPProductRealm {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private String userId;
    private String key;
    private String receipt;
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
