/*
 * Copies sound data field by field between the SoundRealm record, the Sound model and any
 * SoundType, through two static overloads chosen by argument type. A null argument fails with a
 * NullPointerException at its first getter.
 */
package net.branovel.palm.model.convert;

import net.branovel.palm.model.Sound;
import net.branovel.palm.model.types.SoundType;
import net.branovel.palm.repository.entity.SoundRealm;

public class SoundConverter {
    /**
     * isNew is copied only in this direction.
     */
    public static Sound convert(SoundRealm soundRealm) {
        Sound sound = new Sound();
        sound.setSoundId(soundRealm.getSoundId());
        sound.setJacketImgUrl(soundRealm.getJacketImgUrl());
        sound.setAlbumName(soundRealm.getAlbumName());
        sound.setSoundName(soundRealm.getSoundName());
        sound.setLyrics(soundRealm.getLyrics());
        sound.setFreeYn(soundRealm.getFreeYn());
        sound.setPadUrl(soundRealm.getPadUrl());
        // Pad and preview sizes are copied as they are, with no unit change.
        sound.setPadSize(soundRealm.getPadSize());
        sound.setPreviewUrl(soundRealm.getPreviewUrl());
        sound.setPreviewSize(soundRealm.getPreviewSize());
        sound.setIsNew(soundRealm.getIsNew());
        sound.setLocaleCode(soundRealm.getLocaleCode());
        return sound;
    }

    /**
     * Builds a fresh record from any SoundType. isNew, progress and prefix are not copied, so
     * those stay as a new SoundRealm sets them.
     */
    public static SoundRealm convert(SoundType soundType) {
        SoundRealm realm = new SoundRealm();
        realm.setSoundId(soundType.getSoundId());
        realm.setJacketImgUrl(soundType.getJacketImgUrl());
        realm.setAlbumName(soundType.getAlbumName());
        realm.setSoundName(soundType.getSoundName());
        realm.setLyrics(soundType.getLyrics());
        realm.setFreeYn(soundType.getFreeYn());
        realm.setPadUrl(soundType.getPadUrl());
        realm.setPadSize(soundType.getPadSize());
        realm.setPreviewUrl(soundType.getPreviewUrl());
        realm.setPreviewSize(soundType.getPreviewSize());
        realm.setLocaleCode(soundType.getLocaleCode());
        return realm;
    }
}
