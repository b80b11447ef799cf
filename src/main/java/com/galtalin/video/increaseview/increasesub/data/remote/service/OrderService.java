package com.galtalin.video.increaseview.increasesub.data.remote.service;

import b.b.l;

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
    l<OrderResponse> createOrder(@Body Order order);

    /**
     * The list is read from the "content" array; a null sortBy or accountId is left out of the
     * query string.
     */
    @GET("uvideo-orders")
    l<List<OrderResponse>> getOrders(@Query("sortBy") String sortBy, @Query("accountId") String accountId);

    @GET("uvideo-orders/{id}")
    l<OrderResponse> getOrderById(@Path("id") String id);
}
