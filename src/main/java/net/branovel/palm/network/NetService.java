/*
 * Declares the Retrofit endpoints that carry the auth token. Every method POSTs to a path under a
 * {languageKey} segment, sends the x-auth-token and X-JLPALM-DU-Token headers, and returns a cold
 * Observable of ResponseDTO whose request goes out only on subscription, as the search fragments
 * do. Methods marked @FormUrlEncoded send their @Field arguments as a form body, profile uploads
 * multipart, and the rest send no body fields. List endpoints take a page number and return a Page
 * of the model type, so callers keep their own page counter.
 */
package net.branovel.palm.network;

import io.reactivex.Observable;

import net.branovel.palm.guide.Front;
import net.branovel.palm.model.Album;
import net.branovel.palm.model.Channel;
import net.branovel.palm.model.CheckGood;
import net.branovel.palm.model.GuideDTO;
import net.branovel.palm.model.Home2DTO;
import net.branovel.palm.model.Page;
import net.branovel.palm.model.PalmMusicHomeDTO;
import net.branovel.palm.model.PalmTvHomeDTO;
import net.branovel.palm.model.QrContents;
import net.branovel.palm.model.Reply;
import net.branovel.palm.model.Score;
import net.branovel.palm.model.Sound;
import net.branovel.palm.model.Subscription;
import net.branovel.palm.model.User;
import net.branovel.palm.model.Video;
import net.branovel.palm.model.WordDTO;
import net.branovel.palm.model.dto.ResponseDTO;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface NetService {
    /**
     * Sends the device's androidToken as a form field, and the Boolean result comes back wrapped
     * in ResponseDTO.
     */
    @FormUrlEncoded
    @POST("{languageKey}/noti/android/addtoken")
    Observable<ResponseDTO<Boolean>> addToken(@Header("x-auth-token") String token,
                                              @Header("X-JLPALM-DU-Token") String uuid,
                                              @Path("languageKey") String languageKey,
                                              @Field("androidToken") String androidToken);

    /**
     * Posts a productId and receipt pair. buySubscription takes the same two fields on another
     * path, so the path alone decides which purchase kind is reported.
     */
    @FormUrlEncoded
    @POST("{languageKey}/iap/android/score")
    Observable<ResponseDTO<Boolean>> buyScore(@Header("x-auth-token") String token,
                                              @Header("X-JLPALM-DU-Token") String uuid,
                                              @Path("languageKey") String languageKey,
                                              @Field("productId") String productId,
                                              @Field("receipt") String receipt);

    @FormUrlEncoded
    @POST("{languageKey}/iap/android/subscription")
    Observable<ResponseDTO<Boolean>> buySubscription(@Header("x-auth-token") String token,
                                                     @Header("X-JLPALM-DU-Token") String uuid,
                                                     @Path("languageKey") String languageKey,
                                                     @Field("productId") String productId,
                                                     @Field("receipt") String receipt);

    /**
     * Sends the sound id as a form field and gets back an Integer, the same shape as regGood,
     * which posts to sound/reggood instead.
     */
    @FormUrlEncoded
    @POST("{languageKey}/sound/cancelgood")
    Observable<ResponseDTO<Integer>> cancelGood(@Header("x-auth-token") String token,
                                             @Header("X-JLPALM-DU-Token") String uuid,
                                             @Path("languageKey") String languageKey,
                                             @Field("soundId") int soundId);

    /**
     * All four strings go into the form body as passed; nothing here compares userPassword with
     * userPassword2.
     */
    @FormUrlEncoded
    @POST("{languageKey}/user/changePassword")
    Observable<ResponseDTO<Boolean>> changePassword(@Header("x-auth-token") String token,
                                                    @Header("X-JLPALM-DU-Token") String uuid,
                                                    @Path("languageKey") String languageKey,
                                                    @Field("userLoginId") String userLoginId,
                                                    @Field("oldPassword") String oldPassword,
                                                    @Field("userPassword") String userPassword,
                                                    @Field("userPassword2") String userPassword2);

    /**
     * Uses the versioned path channel/v2. Because the method is form-encoded, page is sent in the
     * body, not as a query parameter.
     */
    @FormUrlEncoded
    @POST("{languageKey}/channel/v2/getchannellist")
    Observable<ResponseDTO<Page<Channel>>> channel(@Header("x-auth-token") String token,
                                                   @Header("X-JLPALM-DU-Token") String uuid,
                                                   @Path("languageKey") String languageKey,
                                                   @Field("page") int page);

    /**
     * The authorization string travels as a form field beside the channel id, separate from the
     * x-auth-token header.
     */
    @FormUrlEncoded
    @POST("{languageKey}/channel/checkchannelauth")
    Observable<ResponseDTO<Boolean>> checkChannelAuth(@Header("x-auth-token") String token,
                                                      @Header("X-JLPALM-DU-Token") String uuid,
                                                      @Path("languageKey") String languageKey,
                                                      @Field("authorization") String authorization,
                                                      @Field("id") int id);

    /**
     * Returns a CheckGood object for one sound, unlike regGood and cancelGood, which return an
     * Integer.
     */
    @FormUrlEncoded
    @POST("{languageKey}/sound/checkgood")
    Observable<ResponseDTO<CheckGood>> checkGood(@Header("x-auth-token") String token,
                                                 @Header("X-JLPALM-DU-Token") String uuid,
                                                 @Path("languageKey") String languageKey,
                                                 @Field("soundId") int soundId);

    /**
     * Sends language as a form field on top of the languageKey path segment. They are separate
     * arguments, and nothing here makes them match.
     */
    @FormUrlEncoded
    @POST("{languageKey}/home/checkliveauth")
    Observable<ResponseDTO<Boolean>> checkPalmLiveAuth(@Header("x-auth-token") String token,
                                                       @Header("X-JLPALM-DU-Token") String uuid,
                                                       @Path("languageKey") String languageKey,
                                                       @Field("authorization") String authorization,
                                                       @Field("language") String language);

    /**
     * Same shape as checkChannelAuth, an authorization field plus an id, but posted under the
     * video path.
     */
    @FormUrlEncoded
    @POST("{languageKey}/video/checkvideoauth")
    Observable<ResponseDTO<Boolean>> checkVideoAuth(@Header("x-auth-token") String token,
                                                    @Header("X-JLPALM-DU-Token") String uuid,
                                                    @Path("languageKey") String languageKey,
                                                    @Field("authorization") String authorization,
                                                    @Field("id") int id);

    /**
     * The path is sound/gethotsoundlist, and only the page number is sent.
     */
    @FormUrlEncoded
    @POST("{languageKey}/sound/gethotsoundlist")
    Observable<ResponseDTO<Page<Sound>>> favoriteSound(@Header("x-auth-token") String token,
                                                       @Header("X-JLPALM-DU-Token") String uuid,
                                                       @Path("languageKey") String languageKey,
                                                       @Field("page") int page);

    /**
     * Returns a Page of Front items, one page per call.
     */
    @FormUrlEncoded
    @POST("{languageKey}/front/getfrontlist")
    Observable<ResponseDTO<Page<Front>>> front(@Header("x-auth-token") String token,
                                               @Header("X-JLPALM-DU-Token") String uuid,
                                               @Path("languageKey") String languageKey,
                                               @Field("page") int page);

    /**
     * Sends one soundId and returns a String in the ResponseDTO.
     */
    @FormUrlEncoded
    @POST("{languageKey}/sound/getemkey")
    Observable<ResponseDTO<String>> getEmkey(@Header("x-auth-token") String token,
                                             @Header("X-JLPALM-DU-Token") String uuid,
                                             @Path("languageKey") String languageKey,
                                             @Field("soundId") int soundId);

    /**
     * The guides of one place (type), one page at a time.
     */
    @FormUrlEncoded
    @POST("{languageKey}/guide/getguidelist")
    Observable<ResponseDTO<Page<GuideDTO>>> getGuideMore(@Header("x-auth-token") String token,
                                                         @Header("X-JLPALM-DU-Token") String uuid,
                                                         @Path("languageKey") String languageKey,
                                                         @Field("type") String type,
                                                         @Field("page") int page);

    @POST("{languageKey}/home/liveInstead")
    Observable<ResponseDTO<GuideDTO>> getLiveInstead(@Header("x-auth-token") String token,
                                                     @Header("X-JLPALM-DU-Token") String uuid,
                                                     @Path("languageKey") String languageKey);

    /**
     * A bodiless POST like getLiveInstead, returning a single PalmMusicHomeDTO.
     */
    @POST("{languageKey}/palmmusichome")
    Observable<ResponseDTO<PalmMusicHomeDTO>> getPalmMusicHome(@Header("x-auth-token") String token,
                                                               @Header("X-JLPALM-DU-Token") String uuid,
                                                               @Path("languageKey") String languageKey);

    /**
     * Retrofit turns the enum into text with toString, which gives the constant name. For example,
     * bestsMore yields palmmusichome/bestsMore, so renaming a SoundUrlType constant changes the
     * URL.
     */
    @FormUrlEncoded
    @POST("{languageKey}/palmmusichome/{path}")
    Observable<ResponseDTO<Page<Sound>>> getPalmMusicMore(@Header("x-auth-token") String token,
                                                          @Header("X-JLPALM-DU-Token") String uuid,
                                                          @Path("languageKey") String languageKey,
                                                          @Path("path") SoundUrlType path,
                                                          @Field("page") int page);

    /**
     * Uses a fixed channelsmore path and selects the list with the channelType form string, not
     * with a path enum.
     */
    @FormUrlEncoded
    @POST("{languageKey}/palmtvhome/channelsmore")
    Observable<ResponseDTO<Page<Channel>>> getPalmTvChannelMore(@Header("x-auth-token") String token,
                                                                @Header("X-JLPALM-DU-Token") String uuid,
                                                                @Path("languageKey") String languageKey,
                                                                @Field("channelType") String channelType,
                                                                @Field("page") int page);

    /**
     * VideoUrlType names become the last path segment. For example, choicemore yields
     * palmtvhome/choicemore, and every constant is lowercase, so the segment is too.
     */
    @FormUrlEncoded
    @POST("{languageKey}/palmtvhome/{path}")
    Observable<ResponseDTO<Page<Video>>> getPalmTvVideoMore(@Header("x-auth-token") String token,
                                                            @Header("X-JLPALM-DU-Token") String uuid,
                                                            @Path("languageKey") String languageKey,
                                                            @Path("path") VideoUrlType path,
                                                            @Field("page") int page);

    /**
     * Sends videoId and page as form fields to fetch one page of replies.
     */
    @FormUrlEncoded
    @POST("{languageKey}/reply/video")
    Observable<ResponseDTO<Page<Reply>>> getRepliesOfVideo(@Header("x-auth-token") String token,
                                                           @Header("X-JLPALM-DU-Token") String uuid,
                                                           @Path("languageKey") String languageKey,
                                                           @Field("videoId") int videoId,
                                                           @Field("page") int page);

    /**
     * Sends only the page number.
     */
    @FormUrlEncoded
    @POST("{languageKey}/score/getscorelist")
    Observable<ResponseDTO<Page<Score>>> getScoreList(@Header("x-auth-token") String token,
                                                      @Header("X-JLPALM-DU-Token") String uuid,
                                                      @Path("languageKey") String languageKey,
                                                      @Field("page") int page);

    /**
     * Uses the versioned user/v4 path with a bodiless POST.
     */
    @POST("{languageKey}/user/v4/getuser")
    Observable<ResponseDTO<User>> getUser(@Header("x-auth-token") String token,
                                          @Header("X-JLPALM-DU-Token") String uuid,
                                          @Path("languageKey") String languageKey);

    /**
     * Sends only the page number.
     */
    @FormUrlEncoded
    @POST("{languageKey}/word/getwordlist")
    Observable<ResponseDTO<Page<WordDTO>>> getWordMore(@Header("x-auth-token") String token,
                                                       @Header("X-JLPALM-DU-Token") String uuid,
                                                       @Path("languageKey") String languageKey,
                                                       @Field("page") int page);

    /**
     * Returns a Page but takes no page argument, so a caller cannot ask for a particular page.
     */
    @POST("{languageKey}/store/getsubscriptionlist")
    Observable<ResponseDTO<Page<Subscription>>> getsubscriptionlist(@Header("x-auth-token") String token,
                                                                    @Header("X-JLPALM-DU-Token") String uuid,
                                                                    @Path("languageKey") String languageKey);

    /**
     * Uses the versioned home/v3 path with a bodiless POST.
     */
    @POST("{languageKey}/home/v3")
    Observable<ResponseDTO<Home2DTO>> home(@Header("x-auth-token") String token,
                                           @Header("X-JLPALM-DU-Token") String uuid,
                                           @Path("languageKey") String languageKey);

    /**
     * Lists accompaniments by page with no keyword. searchAccompaniment is the keyword-filtered
     * form.
     */
    @FormUrlEncoded
    @POST("{languageKey}/accompaniment/getaccompanimentlist")
    Observable<ResponseDTO<Page<Sound>>> instrumental(@Header("x-auth-token") String token,
                                                      @Header("X-JLPALM-DU-Token") String uuid,
                                                      @Path("languageKey") String languageKey,
                                                      @Field("page") int page);

    /**
     * Sends a keyword along with the page, although the path names a list rather than a search.
     */
    @FormUrlEncoded
    @POST("{languageKey}/album/getnewalbumlist")
    Observable<ResponseDTO<Page<Album>>> newAlbum(@Header("x-auth-token") String token,
                                                  @Header("X-JLPALM-DU-Token") String uuid,
                                                  @Path("languageKey") String languageKey,
                                                  @Field("keyword") String keyword,
                                                  @Field("page") int page);

    /**
     * Sends only the page number.
     */
    @FormUrlEncoded
    @POST("{languageKey}/sound/getnewsoundlist")
    Observable<ResponseDTO<Page<Sound>>> newSound(@Header("x-auth-token") String token,
                                                  @Header("X-JLPALM-DU-Token") String uuid,
                                                  @Path("languageKey") String languageKey,
                                                  @Field("page") int page);

    /**
     * A bodiless POST returning a single PalmTvHomeDTO.
     */
    @POST("{languageKey}/palmtvhome")
    Observable<ResponseDTO<PalmTvHomeDTO>> palmTvHome(@Header("x-auth-token") String token,
                                                      @Header("X-JLPALM-DU-Token") String uuid,
                                                      @Path("languageKey") String languageKey);

    @Multipart
    @POST("{languageKey}/user/profile")
    Observable<ResponseDTO<String>> profile(@Header("x-auth-token") String token,
                                            @Header("X-JLPALM-DU-Token") String uuid,
                                            @Path("languageKey") String languageKey,
                                            @Part MultipartBody.Part file);

    /**
     * Mirrors cancelGood, with the same soundId field and an Integer result on a different path.
     */
    @FormUrlEncoded
    @POST("{languageKey}/sound/reggood")
    Observable<ResponseDTO<Integer>> regGood(@Header("x-auth-token") String token,
                                             @Header("X-JLPALM-DU-Token") String uuid,
                                             @Path("languageKey") String languageKey,
                                             @Field("soundId") int soundId);

    /**
     * Called by SearchInstrumentalFragment.loadData with its stored keyword and current page.
     */
    @FormUrlEncoded
    @POST("{languageKey}/accompaniment/search")
    Observable<ResponseDTO<Page<Sound>>> searchAccompaniment(@Header("x-auth-token") String token,
                                                             @Header("X-JLPALM-DU-Token") String uuid,
                                                             @Path("languageKey") String languageKey,
                                                             @Field("keyword") String keyword,
                                                             @Field("page") int page);

    /**
     * Called by SearchSongFragment.loadData with its stored keyword and current page.
     */
    @FormUrlEncoded
    @POST("{languageKey}/sound/search")
    Observable<ResponseDTO<Page<Sound>>> searchMusic(@Header("x-auth-token") String token,
                                                     @Header("X-JLPALM-DU-Token") String uuid,
                                                     @Path("languageKey") String languageKey,
                                                     @Field("keyword") String keyword,
                                                     @Field("page") int page);

    /**
     * Uses the same keyword-and-page form as the other search endpoints and returns Score items.
     */
    @FormUrlEncoded
    @POST("{languageKey}/score/search")
    Observable<ResponseDTO<Page<Score>>> searchScore(@Header("x-auth-token") String token,
                                                     @Header("X-JLPALM-DU-Token") String uuid,
                                                     @Path("languageKey") String languageKey,
                                                     @Field("keyword") String keyword,
                                                     @Field("page") int page);

    /**
     * Uses the same keyword-and-page form and returns Video items.
     */
    @FormUrlEncoded
    @POST("{languageKey}/video/search")
    Observable<ResponseDTO<Page<Video>>> searchVideo(@Header("x-auth-token") String token,
                                                     @Header("X-JLPALM-DU-Token") String uuid,
                                                     @Path("languageKey") String languageKey,
                                                     @Field("keyword") String keyword,
                                                     @Field("page") int page);

    /**
     * Sends keyword, page and albumId. Retrofit matches form fields by their annotation names, so
     * the argument order does not matter to the server.
     */
    @FormUrlEncoded
    @POST("{languageKey}/sound/album")
    Observable<ResponseDTO<Page<Sound>>> soundByAlbumId(@Header("x-auth-token") String token,
                                                        @Header("X-JLPALM-DU-Token") String uuid,
                                                        @Path("languageKey") String languageKey,
                                                        @Field("keyword") String keyword,
                                                        @Field("page") int page,
                                                        @Field("albumId") int albumId);

    /**
     * Posts four profile strings at once, so a caller changing one field still supplies the other
     * three.
     */
    @FormUrlEncoded
    @POST("{languageKey}/user/updateInfo")
    Observable<ResponseDTO<Boolean>> updateInfo(@Header("x-auth-token") String token,
                                                @Header("X-JLPALM-DU-Token") String uuid,
                                                @Path("languageKey") String languageKey,
                                                @Field("nickName") String nickName,
                                                @Field("phone") String phone,
                                                @Field("department") String department,
                                                @Field("position") String position);

    /**
     * The boxed Double coordinates let a caller pass null, and Retrofit leaves a null form field
     * out of the body.
     */
    @FormUrlEncoded
    @POST("{languageKey}/qrcontents/verifylink")
    Observable<ResponseDTO<QrContents>> verifyQrContents(@Header("x-auth-token") String token,
                                                         @Header("X-JLPALM-DU-Token") String uuid,
                                                         @Path("languageKey") String languageKey,
                                                         @Field("link") String link,
                                                         @Field("latitude") Double latitude,
                                                         @Field("longitude") Double longitude);

    /**
     * Uses the versioned video/v3 path and pages through one channel's videos.
     */
    @FormUrlEncoded
    @POST("{languageKey}/video/v3/getchannelvideolist")
    Observable<ResponseDTO<Page<Video>>> videoByChannelId(@Header("x-auth-token") String token,
                                                          @Header("X-JLPALM-DU-Token") String uuid,
                                                          @Path("languageKey") String languageKey,
                                                          @Field("channelId") int channelId,
                                                          @Field("page") int page);

    /**
     * Sends the liveId, the text and a department string as form fields.
     */
    @FormUrlEncoded
    @POST("{languageKey}/comment/write")
    Observable<ResponseDTO<Boolean>> writeComment(@Header("x-auth-token") String token,
                                                  @Header("X-JLPALM-DU-Token") String uuid,
                                                  @Path("languageKey") String languageKey,
                                                  @Field("liveId") int liveId,
                                                  @Field("contents") String contents,
                                                  @Field("department") String department);

    /**
     * Posts a reply's contents for one videoId; getRepliesOfVideo reads the replies back page by
     * page.
     */
    @FormUrlEncoded
    @POST("{languageKey}/reply/writeVideo")
    Observable<ResponseDTO<Boolean>> writeReplyOfVideo(@Header("x-auth-token") String token,
                                                       @Header("X-JLPALM-DU-Token") String uuid,
                                                       @Path("languageKey") String languageKey,
                                                       @Field("videoId") int videoId,
                                                       @Field("contents") String contents);

}
