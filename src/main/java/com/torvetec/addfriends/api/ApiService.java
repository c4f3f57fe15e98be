/*
 * Each method becomes a form-encoded POST to its path under the base URL, with every argument sent
 * as a string field. Nothing is sent until the caller subscribes to the returned Observable, whose
 * value is the reply parsed by Gson.
 */
package com.torvetec.addfriends.api;

import com.torvetec.addfriends.entity.Codeentity;
import com.torvetec.addfriends.entity.Resourcesentity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface ApiService {

    /** One page of resources; page counts from 1. */
    @FormUrlEncoded
    @POST("getResources")
    Observable<Resourcesentity> getResources(@Field("userID") String userID, @Field("page") String page,
                                             @Field("pagesize") String pagesize);

    /** Records that the user pressed button on screen, from device. */
    @FormUrlEncoded
    @POST("addAPPBehavior")
    Observable<Codeentity> addAPPBehavior(@Field("userID") String userID, @Field("screen") String screen,
                                          @Field("button") String button, @Field("device") String device);
}
