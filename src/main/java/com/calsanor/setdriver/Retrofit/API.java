/*
 * Declares the backend endpoints as Retrofit methods, each returning a Call that the caller
 * enqueues or executes. get() and getGoo() build their Retrofit clients on first use and keep them
 * in Holder's static fields, so later calls reuse one client per base URL. Both clients take their
 * base URL from a string resource and parse JSON bodies with Gson into the response classes. Each
 * callback is posted through a main-looper Handler, so callback code can update views directly.
 */
package com.calsanor.setdriver.Retrofit;

import android.os.Handler;
import android.os.Looper;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.CreateOrder.fragments.shopping.data.PlacedOrderItem;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Retrofit.Response.AnswersResponse;
import com.calsanor.setdriver.Retrofit.Response.BannerResponse;
import com.calsanor.setdriver.Retrofit.Response.BaseResponse;
import com.calsanor.setdriver.Retrofit.Response.BookingResponse;
import com.calsanor.setdriver.Retrofit.Response.MessagesResponse;
import com.calsanor.setdriver.Retrofit.Response.OrderAnswerResponse;
import com.calsanor.setdriver.Retrofit.Response.CreateOrderResponse;
import com.calsanor.setdriver.Retrofit.Response.GooResponse;
import com.calsanor.setdriver.Retrofit.Response.RouteResponse;
import com.calsanor.setdriver.Retrofit.Response.OrdersResponse;
import com.calsanor.setdriver.Retrofit.Response.SearchProfileResponse;
import com.calsanor.setdriver.bonuses.api.Bonus;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The app's backend. Its base URL is the api_url setting; getGoo() is the geocoding and route
 * service at goo_url. Answers are handed to the main thread.
 */
public interface API {

    /**
     * The client is built only while Holder.api is null; the assignment inside the conditional
     * stores the new client and returns it in one step.
     */
    static API get() {
        return Holder.api == null ? Holder.api = Holder.create(R.string.api_url).create(API.class) : Holder.api;
    }

    /**
     * Same lazy pattern as get(), but in its own field, so the two services never share a client.
     */
    static Goo getGoo() {
        return Holder.goo == null ? Holder.goo = Holder.create(R.string.goo_url).create(Goo.class) : Holder.goo;
    }

    /**
     * Looks up a car profile by VIN, sent as the vin query parameter.
     */
    @GET("findCar")
    Call<SearchProfileResponse> findCar(@Query("vin") String vin);

    /**
     * FormUrlEncoded is needed for the Field parameters, which go as a form body of the POST.
     */
    @FormUrlEncoded
    @POST("createProfile")
    Call<SearchProfileResponse> createProfile(@Field("unic") String unic, @Field("vin") String vin, @Field("brand") String brand, @Field("year") String year);

    /**
     * QueryMap turns each map entry into its own query parameter.
     */
    @GET("banner")
    Call<BannerResponse> getBanner(@QueryMap HashMap<String, Object> map);

    /**
     * Shares AnswersResponse with getAnswers and getDeliveries, so all three parse into a list of
     * ShopAnswer.
     */
    @GET("searchShops")
    Call<AnswersResponse> searchShops(@QueryMap HashMap<String, Object> map);

    /**
     * FieldMap sends each map entry as a form field.
     */
    @FormUrlEncoded
    @POST("createOrder")
    Call<CreateOrderResponse> createOrder(@FieldMap HashMap<String, Object> map);

    /**
     * page and per_page choose the slice; the answer's paginator tells whether another page
     * follows.
     */
    @GET("orders")
    Call<OrdersResponse> getOrders(@Query("unic") String unic, @Query("vin") String vin, @Query("page") int page, @Query("per_page") int perPage);

    @FormUrlEncoded
    @POST("addPhoto")
    Call<BaseResponse> addPhoto(@Field("request_id") int requestId, @Field("unic") String unic, @Field("photo") String photo);

    @GET("closeRequest")
    Call<BaseResponse> closeRequest(@Query("id") int id);

    @GET("deliveries")
    Call<AnswersResponse> getDeliveries(@Query("latitude") double latitude, @Query("longitude") double longitude, @Query("radius") int radius);

    /**
     * Used by AnswersOnRequest.load with the order's id.
     */
    @GET("answers")
    Call<AnswersResponse> getAnswers(@Query("request_id") int requestId);

    @FormUrlEncoded
    @POST("book")
    Call<BookingResponse> book(@Field("request_id") int requestId, @Field("shop_id") int shopId, @Field("comment") String comment);

    @FormUrlEncoded
    @POST("orderAnswer")
    Call<OrderAnswerResponse> orderAnswer(@Field("request_id") int requestId, @Field("shop_id") int shopId, @Field("answer_id") int answerId);

    /**
     * A chat is keyed by both the order and the shop.
     */
    @GET("messages")
    Call<MessagesResponse> getMessages(@Query("request_id") int requestId, @Query("shop_id") int shopId);

    /**
     * The answer carries the whole updated chat, which SSChat shows in place of the old one.
     */
    @FormUrlEncoded
    @POST("sendMessage")
    Call<MessagesResponse> sendMessage(@Field("request_id") int requestId, @Field("shop_id") int shopId, @Field("text") String text);

    @FormUrlEncoded
    @POST("receipt")
    Call<BaseResponse> sendReceipt(@Field("unic") String unic, @Field("card") String card, @Field("sum") float sum, @Field("currency") String currency,
                                   @Field("shop_id") int shopId, @Field("request_id") int requestId, @Field("comment") String comment, @Field("photo") String photo);
    /**
     * The body is a bare JSON array, not a BaseResponse, so SDCallback skips the status check for
     * it.
     */
    @GET("bonuses")
    Call<ArrayList<Bonus>> getBonuses();

    /**
     * Also a bare array, handled the same way by SDCallback.
     */
    @GET("placedOrders")
    Call<ArrayList<PlacedOrderItem>> getPlacedOrders(@Query("car_profile_id") int carProfileId);

    /**
     * Endpoints of the geocoding and route service, resolved against the goo_url base.
     */
    interface Goo {
        @GET("geocode")
        Call<GooResponse> getStreetName(@Query("latlng") String latlng, @Query("key") String key, @Query("language") String language);

        @GET("route")
        Call<RouteResponse> getRoute(@Query("origin") String origin, @Query("destination") String destination, @Query("key") String key);
    }

    /**
     * Holds the two cached clients, since an interface cannot have instance fields; both start
     * null until first use.
     */
    final class Holder {
        static API api;
        static Goo goo;

        /**
         * url is a string resource id resolved through App.APP, so the App instance must exist
         * before the first call.
         */
        static Retrofit create(int url) {
            // The callback executor posts each callback onto the main looper, so onResponse and
            // onFailure run on the UI thread.
            return new Retrofit.Builder().baseUrl(App.APP.getString(url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
    }
}
