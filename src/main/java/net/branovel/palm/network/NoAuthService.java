/*
 * Declares the Retrofit endpoints called without the x-auth-token header: device registration,
 * login and the app version check. Each is a form-encoded POST under a {languageKey} segment that
 * returns a cold Observable of ResponseDTO. registerDevice and login return a String, and
 * checkVersion sends no headers at all.
 */
package net.branovel.palm.network;

import io.reactivex.Observable;

import net.branovel.palm.model.dto.ResponseDTO;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface NoAuthService {
    @FormUrlEncoded
    @POST("{languageKey}/auth/registdevice")
    Observable<ResponseDTO<String>> registerDevice(@Header("X-JLPALM-DU-Token") String uuid,
                                             @Path("languageKey") String languageKey,
                                             @Field("uuid") String deviceUuid,
                                             @Field("skey") String skey,
                                             @Field("osType") String osType);

    @FormUrlEncoded
    @POST("{languageKey}/auth/login")
    Observable<ResponseDTO<String>> login(@Header("X-JLPALM-DU-Token") String uuid,
                                          @Path("languageKey") String languageKey,
                                          @Field("userLoginId") String userLoginId,
                                          @Field("userPassword") String userPassword);

    /**
     * The form key here is lowercase ostype, unlike osType in registerDevice, and the server
     * receives the exact key.
     */
    @FormUrlEncoded
    @POST("{languageKey}/app/checkappversion")
    Observable<ResponseDTO<Boolean>> checkVersion(@Path("languageKey") String languageKey,
                                                  @Field("ostype") String osType,
                                                  @Field("buildNumber") int buildNumber);

}
