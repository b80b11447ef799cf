/*
 * Forwards order creation and listing to an OrderService, null-checking each argument first and
 * returning the Observables unchanged. The service is set once in the constructor.
 */
package com.galtalin.video.increaseview.increasesub.data.repository;

import io.reactivex.Observable;

import com.galtalin.video.increaseview.increasesub.data.model.Order;
import com.galtalin.video.increaseview.increasesub.data.remote.service.OrderService;
import com.galtalin.video.increaseview.increasesub.data.response.OrderResponse;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class OrderDataSource {

    private final OrderService orderService;

    public OrderDataSource(OrderService service) {
        Intrinsics.checkParameterIsNotNull(service, "service");
        orderService = service;
    }

    public final Observable<OrderResponse> createOrder(Order order) {
        Intrinsics.checkParameterIsNotNull(order, "order");
        return orderService.createOrder(order);
    }

    /**
     * Checks sortBy before accountId, so a call where both are null reports sortBy. Any ordering
     * of the result comes from the service, not from this method.
     */
    public final Observable<List<OrderResponse>>
    getOrders(String sortBy, String accountId) {
        Intrinsics.checkParameterIsNotNull(sortBy, "sortBy");
        Intrinsics.checkParameterIsNotNull(accountId, "accountId");
        return orderService.getOrders(sortBy, accountId);
    }
}
