/*
 * Declares the Retrofit order endpoints for creating an order, listing orders and fetching one by
 * id.
 */
package com.galtalin.video.increaseview.increasesub.data.remote.service;

import io.reactivex.Observable;

import com.galtalin.video.increaseview.increasesub.data.model.Order;
import com.galtalin.video.increaseview.increasesub.data.response.OrderResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OrderService {
    @POST("uvideo-orders")
    Observable<OrderResponse> createOrder(@Body Order order);

    /**
     * A null argument drops that query parameter. The list reply must sit in an object's content
     * field for ContentEnvelopeDeserializer.
     */
    @GET("uvideo-orders")
    Observable<List<OrderResponse>> getOrders(@Query("sortBy") String sortBy, @Query("accountId") String accountId);

    @GET("uvideo-orders/{id}")
    Observable<OrderResponse> getOrderById(@Path("id") String id);
}
