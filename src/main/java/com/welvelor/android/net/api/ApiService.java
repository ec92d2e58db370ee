/*
 * Retrofit endpoints that each take their full URL at call time and return the raw response body
 * as an RxJava Observable. They differ in the body sent: raw, multipart parts, URL-encoded form
 * fields, or none.
 */
package com.welvelor.android.net.api;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface ApiService {

    @POST
    Observable<ResponseBody> post(@Url String url, @Body RequestBody body);

    @Multipart
    @POST
    Observable<ResponseBody> uploadFile(@Url String url, @PartMap Map<String, RequestBody> reqParts);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> formPost(@Url String url, @FieldMap Map<String, String> params);

    @GET
    Observable<ResponseBody> get(@Url String url);

    @POST
    Observable<ResponseBody> post(@Url String url);
}
