/*
 * Linear search that returns the index of the first item whose URL from PurchaseCheckUtils equals
 * datauri, ignoring case, or -1. An item whose lookup throws is logged and skipped.
 */
package net.branovel.palm.common;

import java.util.List;

import net.branovel.palm.model.types.SoundType;
import net.branovel.palm.player.PurchaseCheckUtils;

public class FindPositionUtils {
	public static int findPosition(PurchaseCheckUtils pcu, List<SoundType> mListItems, String datauri) {

		for (int i = 0; i < mListItems.size(); i++) {
			SoundType st = mListItems.get(i);
			String uri = "";
			try {
				uri = pcu.getURL(st);
				if (uri.equalsIgnoreCase(datauri)) {
					return i;
				}
			} catch (Exception e) {
				DLog.e("Error", e.getMessage() + " " + datauri + " / " + st.getSoundName());
			}
		}
		return -1;
	}
}
