/*
 * Declares Room access for the iap_product table: an insert that silently skips conflicting rows,
 * delete, update, and two live queries returning a user's rows, one of them further filtered by
 * the checked flag and by a purchase token found anywhere inside the receipt text.
 */
package net.branovel.palm.repository.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Flowable;

import java.util.List;

import net.branovel.palm.repository.entity.IAPProductRealm;

@Dao
public interface IAPProductDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(IAPProductRealm iapProductRealm);

    @Delete
    void delete(IAPProductRealm iapProductRealm);

    @Update
    void update (IAPProductRealm iapProductRealm);

    @Query("select * from iap_product where userid = :userId")
    Flowable<List<IAPProductRealm>> findByUserId(String userId);

    @Query("select * from iap_product where checked = :checked and userId = :userId and receipt like '%' || :purchaseToken || '%'")
    Flowable<List<IAPProductRealm>> findByReceipt(String userId, String purchaseToken, boolean checked);

}
