/*
 * Callback through which a tapped word row reports its WordDTO.
 */
package net.branovel.palm.home.dawnword;

import net.branovel.palm.model.WordDTO;

public interface WordDelegate {
    public void showWord(WordDTO word);
}
