/*
 * Declares the HTTP endpoints the app calls, as a Retrofit interface turned into a working object
 * by RetrofitClient.create. Each method only builds a Call, and nothing is sent until the caller
 * runs execute or enqueue, usually with a JsonCallback. Most replies are parsed by Gson into a
 * JsonObject. Every request passes through TokenInterceptor, which adds the cookie that
 * JsonCallback saved from an earlier reply. Almost all arguments travel in the URL query string,
 * even on POST, and a null boxed argument is left out of the URL altogether.
 */
package app.network;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import java.util.List;

public interface ApiService {
    /**
     * The int page and limit are always sent, since primitives can't be null; both paged GET
     * listings share this pair.
     */
    @GET("BiaoQian/Screening/ComprehensiveAll")
    Call<JsonObject> getComprehensiveScreening(@Query("page") int page, @Query("limit") int limit);

    @GET("BiaoQian/Screening/LatestAll")
    Call<JsonObject> getLatestScreening(@Query("page") int page, @Query("limit") int limit);

    @GET("BiaoQian/Recommend/IosAndAndroid")
    Call<JsonObject> getRecommend();

    @GET("BiaoQian/RecommendTag/IosAndAndroid")
    Call<JsonObject> getRecommendTag();

    @GET("BiaoQian/Trending/IosAndAndroid")
    Call<JsonObject> getTrendingIosAndAndroid();

    /**
     * Declared as Object, so no scalar converter matches and Gson parses the reply into generic
     * maps, lists, strings, numbers or booleans rather than a JsonObject.
     */
    @POST("BiaoQian/sendMs")
    Call<Object> sendSms(@Query("phone") String phone);

    @POST("BiaoQian/User/login")
    Call<JsonObject> login(@Query("phone") String phone, @Query("code") String code);

    /**
     * user_id is a boxed Long here and in the other profile calls, so passing null drops the
     * parameter from the URL rather than sending the text null.
     */
    @POST("BiaoQian/User/personal")
    Call<JsonObject> getPersonal(@Query("user_id") Long user_id);

    @POST("BiaoQian/User/updateAge")
    Call<JsonObject> updateAge(@Query("user_id") Long user_id, @Query("age") Integer age);

    @POST("BiaoQian/User/updateSex")
    Call<JsonObject> updateSex(@Query("user_id") Long user_id, @Query("sex") String sex);

    @POST("BiaoQian/User/updateName")
    Call<JsonObject> updateName(@Query("user_id") Long user_id, @Query("nickname") String nickname);

    @POST("BiaoQian/Tag/Management")
    Call<JsonObject> getTagManagement(@Query("user_id") Long user_id);

    /**
     * price is sent with Double.toString, so 12.5 becomes price=12.5 but 10000000.0 becomes
     * price=1.0E7; String and Long values likewise go out as their toString text, URL-encoded by
     * Retrofit.
     */
    @POST("BiaoQian/Tag/add")
    Call<JsonObject> addTag(@Query("user_id") Long user_id, @Query("taglibrary_id") Long taglibrary_id, @Query("taglibrary_name") String taglibrary_name, @Query("tag") String tag, @Query("price") Double price);

    @POST("BiaoQian/Tag/delete")
    Call<JsonObject> deleteTag(@Query("id") Long id);

    /**
     * Takes the same fields as addTag plus the row id; any field given as null is omitted from the
     * request.
     */
    @POST("BiaoQian/Tag/update")
    Call<JsonObject> updateTag(@Query("id") Long id, @Query("user_id") Long user_id, @Query("taglibrary_id") Long taglibrary_id, @Query("taglibrary_name") String taglibrary_name, @Query("tag") String tag, @Query("price") Double price);

    /**
     * From here on several calls take user_id as a String instead of a Long; both reach the server
     * as the same decimal text, so 42L or "42" both give user_id=42.
     */
    @POST("BiaoQian/Member/IosAndAndroid")
    Call<JsonObject> getMemberIosAndAndroid(@Query("user_id") String user_id);

    @POST("BiaoQian/RedEnvelope/add")
    Call<JsonObject> addRedEnvelope(@Query("senderId") String senderId, @Query("receiveId") String receiveId, @Query("msgId") String msgId, @Query("msgFirstTime") String msgFirstTime, @Query("price") String price);

    @POST("BiaoQian/RedEnvelope/receive")
    Call<JsonObject> receiveRedEnvelope(@Query("senderId") String senderId, @Query("receiveId") String receiveId, @Query("msgId") String msgId, @Query("price") String price);

    /**
     * The query keys are fixed by the annotations, not the Java names: tagId goes out as tafId and
     * the four sign values as xxx, yyy, zzz and sss, so renaming a parameter changes nothing on
     * the wire but editing an annotation does.
     */
    @POST("BiaoQian/RedEnvelope/reward")
    Call<JsonObject> rewardRedEnvelope(@Query("senderId") String senderId, @Query("receiveId") String receiveId, @Query("price") String price, @Query("tafId") String tagId, @Query("xxx") String senderSign, @Query("yyy") String receiveSign, @Query("zzz") String priceSign, @Query("sss") String combinedSign);

    /**
     * Mixes query parameters with a multipart body that holds only the image parts; because every
     * text field is in the URL, images must contain at least one part, as OkHttp throws when
     * building a multipart body with none.
     */
    @Multipart
    @POST("BiaoQian/Commodity/add")
    Call<JsonObject> addCommodity(@Query("user_id") String user_id, @Query("title") String title, @Query("content") String content, @Part List<MultipartBody.Part> images, @Query("origin") String origin, @Query("link") String link, @Query("price") String price);

    @POST("BiaoQian/Commodity/IosAndAndroid")
    Call<JsonObject> getCommodityIosAndAndroid(@Query("user_id") String user_id);

    @POST("BiaoQian/Details/page")
    Call<JsonObject> getDetailsPage(@Query("user_id") String user_id);

    @POST("BiaoQian/CollectGoods/IosAndAndroid")
    Call<JsonObject> getCollectGoods(@Query("user_id") String user_id);

    /**
     * Unlike the paged GET listings this one is a POST, and the coordinates and distance are
     * passed as preformatted strings, sent exactly as given.
     */
    @POST("BiaoQian/Screening/NearbyAll")
    Call<JsonObject> getNearbyScreening(@Query("id") Long id, @Query("lng") String lng, @Query("lat") String lat, @Query("distance") String distance, @Query("page") int page, @Query("limit") int limit);

    @POST("BiaoQian/Screening/SexAll")
    Call<JsonObject> getSexScreening(@Query("sex") String sex);

    @POST("BiaoQian/Screening/CityAll")
    Call<JsonObject> getCityScreening(@Query("Province") String Province, @Query("City") String City);

    @POST("BiaoQian/Screening/ClassificationAll")
    Call<JsonObject> getClassificationScreening(@Query("taglibrary_id") String taglibrary_id);

    @POST("BiaoQian/Screening/CommunicationAll")
    Call<JsonObject> getCommunicationScreening(@Query("user_id") Long user_id, @Query("state") String state);

    /**
     * The Java parameter level is sent under the key state; zfbMembership and wxMembership differ
     * only in their path.
     */
    @POST("BiaoQian/zfb_hy")
    Call<JsonObject> zfbMembership(@Query("user_id") Long user_id, @Query("state") String level, @Query("total") Double total);

    @POST("BiaoQian/wx_hy")
    Call<JsonObject> wxMembership(@Query("user_id") Long user_id, @Query("state") String level, @Query("total") Double total);

    @POST("BiaoQian/AnnualFee/add")
    Call<JsonObject> addAnnualFee(@Query("user_id") String user_id, @Query("money") String money);

    @POST("BiaoQian/MerchantAuthentication/add")
    Call<JsonObject> addMerchantAuthentication(@Query("user_id") String user_id, @Query("name") String name, @Query("phone") String phone, @Query("idNumber") String idNumber);

    /**
     * The String body is written as raw text by ScalarsConverterFactory, which RetrofitClient
     * registers before Gson, so tagsJson must already be serialized JSON and is not wrapped in
     * quotes again.
     */
    @POST("BiaoQian/Tag/CycleAdd")
    Call<JsonObject> addTagCycle(@Body String tagsJson);

    @POST("BiaoQian/Cash/add")
    Call<JsonObject> addCash(@Query("user_id") Long user_id, @Query("account") String account, @Query("name") String name, @Query("money") Double money, @Query("time") String time);

    @POST("BiaoQian/Authentication/Real")
    Call<JsonObject> authenticateReal(@Query("phone") String phone);

    @POST("BiaoQian/Screening/SeekNearby")
    Call<JsonObject> seekNearby(@Query("id") String id, @Query("lng") String lng, @Query("lat") String lat, @Query("tag") String tag, @Query("distance") String distance);

    @POST("BiaoQian/Screening/SeekLatest")
    Call<JsonObject> seekLatest(@Query("tag") String tag);

    @POST("BiaoQian/Questionnaire/add")
    Call<JsonObject> addQuestionnaire(@Query("user_id") Long user_id, @Query("lifestyle") String lifestyle, @Query("lifestyleText") String lifestyleText, @Query("working") String working, @Query("workingText") String workingText, @Query("entertainment") String entertainment, @Query("entertainmentText") String entertainmentText, @Query("demand") String demand, @Query("demandText") String demandText, @Query("other") String other, @Query("otherText") String otherText);

    @POST("BiaoQian/Questionnaire/IosAndAndroid")
    Call<JsonObject> getQuestionnaire(@Query("user_id") Long user_id);

    @POST("BiaoQian/MerchantAuthentication/Real")
    Call<JsonObject> getMerchantAuthentication(@Query("user_id") String user_id);

    @POST("BiaoQian/Screening/SeekComprehensive")
    Call<JsonObject> seekComprehensive(@Query("tag") String tag);

    @POST("BiaoQian/Screening/SeekSex")
    Call<JsonObject> seekSex(@Query("sex") String sex, @Query("tag") String tag);

    @POST("BiaoQian/Screening/SeekCity")
    Call<JsonObject> seekCity(@Query("Province") String Province, @Query("City") String City, @Query("tag") String tag);

    @POST("BiaoQian/Screening/SeekClassification")
    Call<JsonObject> seekClassification(@Query("taglibrary_id") String taglibrary_id, @Query("tag") String tag);

    @POST("BiaoQian/Screening/SeekCommunication")
    Call<JsonObject> seekCommunication(@Query("user_id") Long user_id, @Query("state") String state, @Query("tag") String tag);

    @POST("BiaoQian/Report/add")
    Call<JsonObject> addReport(@Query("senderId") String senderId, @Query("receiveId") String receiveId, @Query("content") String content, @Query("InitiationTime") String InitiationTime);

    @POST("BiaoQian/zfb_balan")
    Call<JsonObject> zfbBalance(@Query("user_id") Long user_id, @Query("total") Double total);

    @POST("BiaoQian/wx_balan")
    Call<JsonObject> wxBalance(@Query("user_id") Long user_id, @Query("total") Double total);

    @POST("BiaoQian/Authentication/add")
    Call<JsonObject> addAuthentication(@Query("name") String name, @Query("phone") String phone, @Query("IDcard") String IDcard);

    @POST("BiaoQian/RongYunCertificate/add")
    Call<JsonObject> getRongYunCertificate(@Query("user_id") Long user_id);

    @Multipart
    @POST("BiaoQian/User/photoupload")
    Call<JsonObject> uploadPhoto(@Query("user_id") Long user_id, @Part MultipartBody.Part photo);

    @Multipart
    @POST("BiaoQian/Chat_Send/photo")
    Call<JsonObject> uploadChatPhoto(@Part MultipartBody.Part photo);

    /**
     * Text fields go in the query string and only images form the multipart body, so the same
     * at-least-one-part rule as addCommodity applies.
     */
    @Multipart
    @POST("BiaoQian/Evaluation/AndroidAdd")
    Call<JsonObject> addEvaluation(@Query("send_id") String send_id, @Query("receive_id") String receive_id, @Query("tag_id") String tag_id, @Query("tag_name") String tag_name, @Query("taglibrary_id") String taglibrary_id, @Query("content") String content, @Query("star") String star, @Query("contentBlock") String contentBlock, @Part List<MultipartBody.Part> images);

    @POST("BiaoQian/User/updateWX")
    Call<JsonObject> updateWx(@Query("user_id") Long user_id, @Query("wxhao") String wxhao);

    @POST("BiaoQian/Tokens/add")
    Call<JsonObject> addToken(@Query("user_id") Long user_id, @Query("tokens") String tokens, @Query("app") String app, @Query("manufacturer") String manufacturer);
}
