package com.galtalin.video.increaseview.increasesub.data.repository;

import b.b.l;

import com.galtalin.video.increaseview.increasesub.data.dto.AccountVipDTO;
import com.galtalin.video.increaseview.increasesub.data.dto.BuyCoinDTO;
import com.galtalin.video.increaseview.increasesub.data.dto.UpdateCoinDTO;
import com.galtalin.video.increaseview.increasesub.data.model.Account;
import com.galtalin.video.increaseview.increasesub.data.remote.service.AccountService;
import com.galtalin.video.increaseview.increasesub.data.response.AccountResponse;

/**
 * Passes calls through to AccountService and returns its result as is, with no caching or retry.
 */
public final class AccountRepository {

    private final AccountService accountService;

    public AccountRepository(AccountService service) {
        // Each object argument is passed to c.a.a.b_2.b with its parameter name before the service
        // is used.
        c.a.a.b_2.b(service, "service");
        accountService = service;
    }

    public final l<AccountResponse> createAccount(Account account) {
        c.a.a.b_2.b(account, "account");
        return accountService.createAccount(account);
    }

    public final l<AccountResponse> getAccountById(String id) {
        c.a.a.b_2.b(id, "id");
        return accountService.getAccountById(id);
    }

    public final l<AccountResponse> getAccountByEmail(String email) {
        c.a.a.b_2.b(email, "email");
        return accountService.getAccountByEmail(email);
    }

    /**
     * No arguments, so the call goes straight to the service.
     */
    public final l<Long> getTotalAccounts() {
        return accountService.getTotalAccounts();
    }

    /**
     * Calls getTotalAction (singular) on the service. Renaming either method does not rename the
     * other.
     */
    public final l<Long> getTotalActions() {
        return accountService.getTotalAction();
    }

    /**
     * id picks the account and updateCoinDTO is sent with it. Both go through the same check
     * before the call.
     */
    public final l<AccountResponse> updateCredit(String id,
                                                 UpdateCoinDTO updateCoinDTO) {
        c.a.a.b_2.b(id, "id");
        c.a.a.b_2.b(updateCoinDTO, "updateCoinDTO");
        return accountService.updateCredit(id, updateCoinDTO);
    }

    public final l<AccountResponse> updatePremiumAccount(String id,
                                                         AccountVipDTO
                                                                 accountVipDTO) {
        c.a.a.b_2.b(id, "id");
        c.a.a.b_2.b(accountVipDTO, "accountVipDTO");
        return accountService.updatePremiumAccount(id, accountVipDTO);
    }

    public final l<AccountResponse> buyCredit(String id,
                                              BuyCoinDTO buyCoinDTO) {
        c.a.a.b_2.b(id, "id");
        c.a.a.b_2.b(buyCoinDTO, "buyCoinDTO");
        return accountService.buyCredit(id, buyCoinDTO);
    }
}
