/*
 * Common view of a sound item with accessors, a mutable progress value and checks for free and new
 * items. DIFF_CALLBACK lets list adapters tell which rows hold the same sound and whether a row
 * must be redrawn.
 */
package net.branovel.palm.model.types;

import androidx.recyclerview.widget.DiffUtil;

public interface SoundType {
    int getSoundId();

    String getJacketImgUrl();

    String getAlbumName();

    String getSoundName();

    String getLyrics();

    String getFreeYn();

    String getPadUrl();

    long getPadSize();

    String getPreviewUrl();

    long getPreviewSize();

    String getLocaleCode();

    String getPrefix();

    /**
     * This is the only setter in the interface, so progress can change while the other fields stay
     * read-only through it.
     */
    void setProgress(float progress);

    float getProgress();

    boolean hasNew();

    boolean checkFree();

    DiffUtil.ItemCallback<SoundType> DIFF_CALLBACK = new DiffUtil.ItemCallback<SoundType>() {
        @Override
        public boolean areItemsTheSame(SoundType oldItem, SoundType newItem) {
            // Rows count as the same item when their sound ids match.
            return oldItem.getSoundId() == newItem.getSoundId();
        }

        @Override
        public boolean areContentsTheSame(SoundType oldItem, SoundType newItem) {
            // Names and lyrics are not compared, so changing only those does not redraw a row.
            // Progress uses exact float equality, so any change in progress counts as new content.
            // A null string on the old item throws.
            return oldItem.getSoundId() == newItem.getSoundId()
                    && oldItem.getProgress() == newItem.getProgress()
                    && oldItem.getJacketImgUrl().equals(newItem.getJacketImgUrl())
                    && oldItem.getPadUrl().equals(newItem.getPadUrl())
                    && oldItem.getPreviewUrl().equals(newItem.getPreviewUrl())
                    && oldItem.getLocaleCode().equals(newItem.getLocaleCode())
                    && oldItem.getPadSize() == newItem.getPadSize()
                    && oldItem.getPreviewSize() == newItem.getPreviewSize();
        }
    };
}
