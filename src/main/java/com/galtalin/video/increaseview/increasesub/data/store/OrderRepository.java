/*
 * Keeps one OrderRepository for the process and sends order creation and order listing through it.
 * Companion.getInstance must run before the static getInstance returns anything other than null.
 */
package com.galtalin.video.increaseview.increasesub.data.store;

import io.reactivex.Observable;

import com.galtalin.video.increaseview.increasesub.data.model.Order;
import com.galtalin.video.increaseview.increasesub.data.repository.OrderDataSource;
import com.galtalin.video.increaseview.increasesub.data.response.OrderResponse;

import java.util.List;

/**
 * Single shared wrapper forwarding order calls to OrderDataSource.
 */
public final class OrderRepository {

    /**
     * volatile makes the write in setInstance visible to the unlocked read in
     * Companion.getInstance.
     */
    private static volatile OrderRepository instance;

    public static final Companion Companion = new Companion();

    private final OrderDataSource remoteDataSource;

    private OrderRepository(OrderDataSource remoteDataSource) {
        this.remoteDataSource = remoteDataSource;
    }

    //singleton pattern, make sure only one instance for the whole application
    public static OrderRepository getInstance() {
        return instance;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The first call wins: it stores a repository over the given source, and later calls
         * return that one whatever source they pass. The check inside synchronized stops two
         * threads from both constructing a repository.
         */
        public OrderRepository getInstance(OrderDataSource remoteDataSource) {
            OrderRepository orderRepository = OrderRepository.instance;
            if (orderRepository == null) {
                synchronized (this) {
                    orderRepository = OrderRepository.getInstance();
                    if (orderRepository == null) {
                        orderRepository = new OrderRepository(remoteDataSource);
                        OrderRepository.setInstance(orderRepository);
                    }
                }
            }
            return orderRepository;
        }
    }

    //Store instance here
    private static void setInstance(OrderRepository instance) {
        OrderRepository.instance = instance;
    }

    public Observable<OrderResponse> createOrder(Order order) {
        return remoteDataSource.createOrder(order);
    }

    /**
     * sortBy comes before accountId, matching the data source's parameter order. Both are Strings,
     * so swapping them would still compile.
     */
    public Observable<List<OrderResponse>> getOrders(String sortBy, String accountId) {
        return remoteDataSource.getOrders(sortBy, accountId);
    }

}
