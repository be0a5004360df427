/*
 * Declares the Retrofit calls that post log records to the jackpot host over HTTPS. The records go
 * either as a JSON body or as two query parameters.
 */
package com.navercorp.nng.android.sdk.api.service;

import app.sdk.core.common.internal.network.ApiCall;
import app.listener.task.Protocol;

import com.navercorp.nng.android.sdk.api.Host;
import com.navercorp.nng.android.sdk.api.entity.statics.JackpotBody;
import com.navercorp.nng.android.sdk.api.entity.statics.JackpotResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * apiMode is inserted into the path unescaped, so "abc" gives /jackpotlogabc/v1/logs; the query
 * overload also sends client and events without further encoding.
 */
public interface JackpotService {
    /**
     * Interface fields are implicitly static and final, so every user of the service shares them.
     */
    Host host = Host.JACKPOT;
    Protocol scheme = Protocol.HTTPS;

    /**
     * 잭팟로그
     *
     * @param apiMode
     * @param body
     * @return
     */
    @POST("/jackpotlog{apiMode}/v1/logs")
    ApiCall<JackpotResponse> sendLog(@Path(value = "apiMode", encoded = true) String apiMode, @Body JackpotBody body);

    /**
     * 잭팟로그 (query 파라미터)
     *
     * @param apiMode
     * @param client
     * @param events
     * @return
     */
    @POST("/jackpotlog{apiMode}/v1/logs")
    ApiCall<JackpotResponse> sendLog(@Path(value = "apiMode", encoded = true) String apiMode, @Query(value = "client", encoded = true) String client, @Query(value = "events", encoded = true) String events);
}
