package net.branovel.palm.model.convert;

import net.branovel.palm.model.Sound;
import net.branovel.palm.model.types.SoundType;
import net.branovel.palm.repository.entity.SoundRealm;

/**
 * Copies sound fields one by one between SoundRealm, Sound and SoundType; a null argument throws
 * NullPointerException.
 */
public class SoundConverter {
    /**
     * Despite its name, the parameter is a SoundRealm. isNew is copied only in this direction.
     */
    public static Sound convert(SoundRealm soundType) {
        Sound sound = new Sound();
        sound.setSoundId(soundType.getSoundId());
        sound.setJacketImgUrl(soundType.getJacketImgUrl());
        sound.setAlbumName(soundType.getAlbumName());
        sound.setSoundName(soundType.getSoundName());
        sound.setLyrics(soundType.getLyrics());
        sound.setFreeYn(soundType.getFreeYn());
        sound.setPadUrl(soundType.getPadUrl());
        sound.setPadSize(soundType.getPadSize());
        sound.setPreviewUrl(soundType.getPreviewUrl());
        sound.setPreviewSize(soundType.getPreviewSize());
        sound.setIsNew(soundType.getIsNew());
        sound.setLocaleCode(soundType.getLocaleCode());
        return sound;
    }

    /**
     * SoundType exposes no isNew getter, so isNew is never set here. Prefix and progress are not
     * copied in either direction.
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
