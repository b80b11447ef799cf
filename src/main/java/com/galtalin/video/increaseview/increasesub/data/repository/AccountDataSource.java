/*
 * Forwards account requests to an AccountService and returns the service's Observables unchanged,
 * with no threading, caching or mapping. Methods with object arguments check each one for null
 * through Intrinsics first, so a null throws before the service is reached. getTotalAccounts and
 * getTotalActions take no arguments and skip the check. The service is fixed at construction and
 * shared by all calls.
 */
package com.galtalin.video.increaseview.increasesub.data.repository;

import io.reactivex.Observable;

import com.galtalin.video.increaseview.increasesub.data.dto.AccountVipDTO;
import com.galtalin.video.increaseview.increasesub.data.dto.BuyCoinDTO;
import com.galtalin.video.increaseview.increasesub.data.dto.UpdateCoinDTO;
import com.galtalin.video.increaseview.increasesub.data.model.Account;
import com.galtalin.video.increaseview.increasesub.data.remote.service.AccountService;
import com.galtalin.video.increaseview.increasesub.data.response.AccountResponse;
import kotlin.jvm.internal.Intrinsics;

public final class AccountDataSource {

    /**
     * Final and set only in the constructor, so every request goes through the same service
     * instance.
     */
    private final AccountService accountService;

    public AccountDataSource(AccountService service) {
        // Each object argument is passed to Intrinsics.checkParameterIsNotNull with its parameter name before the service
        // is used.
        Intrinsics.checkParameterIsNotNull(service, "service");
        accountService = service;
    }

    /**
     * The service's Observable is returned as is, so the request runs only when and where the
     * caller subscribes.
     */
    public final Observable<AccountResponse> createAccount(Account account) {
        Intrinsics.checkParameterIsNotNull(account, "account");
        return accountService.createAccount(account);
    }

    public final Observable<AccountResponse> getAccountById(String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        return accountService.getAccountById(id);
    }

    public final Observable<AccountResponse> getAccountByEmail(String email) {
        Intrinsics.checkParameterIsNotNull(email, "email");
        return accountService.getAccountByEmail(email);
    }

    /**
     * No argument is taken, so nothing is checked, and the count passes through unchanged.
     */
    public final Observable<Long> getTotalAccounts() {
        return accountService.getTotalAccounts();
    }

    /**
     * Calls getTotalAction on the service. Apart from the name, the result passes through
     * untouched.
     */
    public final Observable<Long> getTotalActions() {
        return accountService.getTotalAction();
    }

    /**
     * Both arguments are checked in order, so a null id is reported before a null updateCoinDTO.
     */
    public final Observable<AccountResponse> updateCredit(String id,
                                                 UpdateCoinDTO updateCoinDTO) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(updateCoinDTO, "updateCoinDTO");
        return accountService.updateCredit(id, updateCoinDTO);
    }

    /**
     * Checks id and then accountVipDTO, and forwards both to updatePremiumAccount on the service.
     */
    public final Observable<AccountResponse> updatePremiumAccount(String id,
                                                         AccountVipDTO
                                                                 accountVipDTO) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(accountVipDTO, "accountVipDTO");
        return accountService.updatePremiumAccount(id, accountVipDTO);
    }

    /**
     * A null buyCoinDTO throws before the service is called, so no request is built.
     */
    public final Observable<AccountResponse> buyCredit(String id,
                                              BuyCoinDTO buyCoinDTO) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(buyCoinDTO, "buyCoinDTO");
        return accountService.buyCredit(id, buyCoinDTO);
    }
}
