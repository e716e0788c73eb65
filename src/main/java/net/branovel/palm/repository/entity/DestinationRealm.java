package net.branovel.palm.repository.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A downloaded sound: the file names of its full and preview files and the emkey that unlocks
 * them, keyed by soundId.
 */
@Entity(tableName = "destination")
public class DestinationRealm {

    @PrimaryKey
    private int soundId;
    private String emkey;
    @ColumnInfo(name = "pad_url")
    private String padUrl;
    @ColumnInfo(name = "preview_url")
    private String previewUrl;

    public int getSoundId() {
        return soundId;
    }

    public void setSoundId(int soundId) {
        this.soundId = soundId;
    }

    public String getEmkey() {
        return emkey;
    }

    public void setEmkey(String emkey) {
        this.emkey = emkey;
    }

    public String getPadUrl() {
        return padUrl;
    }

    public void setPadUrl(String padUrl) {
        this.padUrl = padUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }
}
