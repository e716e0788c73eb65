/*
 * Static helpers for in-app purchase records in local DAOs. removePurchasable marks each stored
 * product that matches a receipt and success value as checked and writes it back, and
 * addSubscription stores a SKU's id, title and price. Database work runs on the computation
 * scheduler and is added to the caller's CompositeDisposable, so disposing it abandons work not
 * yet run.
 */
package net.branovel.palm.score;

import com.android.billingclient.api.SkuDetails;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

import net.branovel.palm.repository.dao.IAPProductDao;
import net.branovel.palm.repository.dao.SubscriptionDao;
import net.branovel.palm.repository.entity.IAPProductRealm;
import net.branovel.palm.repository.entity.SubscriptionRealm;

public class PurchasableUtils {

	private static List<String> subscriptionIds = Arrays.asList(
			"inapp.music.monthly",
			"inapp.allpath.monthly",
			"palm.premium.media",
			"palm.premium.music"
	);

	public static void removePurchasable(CompositeDisposable disposable, IAPProductDao iapProductDao, String receipt, String success) {
		disposable.add(iapProductDao.findByReceipt(receipt, success, false)
			.subscribeOn(Schedulers.computation())
			.subscribe(items -> {
				for (IAPProductRealm item : items) {
					item.setChecked(true);
					disposable.add(Single.create(e -> {
						iapProductDao.update(item);
					}).subscribeOn(Schedulers.computation()).subscribe());
				}
			}
		));
	}

	public static void addSubscription(CompositeDisposable disposable, SubscriptionDao subscriptionDao, SkuDetails skuDetails) {
		SubscriptionRealm subscription = new SubscriptionRealm();
		subscription.setSku(skuDetails.getSku());
		subscription.setTitle(skuDetails.getTitle());
		subscription.setPrice(skuDetails.getPrice());

		disposable.add(Single.create(e -> {
			subscriptionDao.insert(subscription);
		}).subscribeOn(Schedulers.computation()).subscribe());
	}

	public static boolean isSubscriptionItem(String sku) {
		boolean isSubscription = false;

		for (String subscriptionId : subscriptionIds) {
			// Matching is by substring on the lowercased SKU, so a SKU that merely contains a
			// listed id also counts.
			if (sku.toLowerCase().contains(subscriptionId)) {
				isSubscription = true;
				break;
			}
		}

		return isSubscription;
	}
}
