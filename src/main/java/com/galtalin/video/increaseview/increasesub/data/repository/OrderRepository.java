package com.galtalin.video.increaseview.increasesub.data.repository;

import b.b.l;

import com.galtalin.video.increaseview.increasesub.data.model.Order;
import com.galtalin.video.increaseview.increasesub.data.remote.service.OrderService;
import com.galtalin.video.increaseview.increasesub.data.response.OrderResponse;

import java.util.List;

/**
 * Passes calls through to OrderService and returns each result unchanged.
 */
public final class OrderRepository {

    private final OrderService orderService;

    public OrderRepository(OrderService service) {
        c.a.a.b_2.b(service, "service");
        orderService = service;
    }

    public final l<OrderResponse> createOrder(Order order) {
        c.a.a.b_2.b(order, "order");
        return orderService.createOrder(order);
    }

    /**
     * sortBy and accountId go to the service as given, so sort values are not validated here.
     */
    public final l<List<OrderResponse>>
    getOrders(String sortBy, String accountId) {
        c.a.a.b_2.b(sortBy, "sortBy");
        c.a.a.b_2.b(accountId, "accountId");
        return orderService.getOrders(sortBy, accountId);
    }
}
