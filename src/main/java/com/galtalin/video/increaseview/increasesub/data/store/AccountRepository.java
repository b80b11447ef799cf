/*
 * Process-wide access point for account calls. Companion.getInstance builds the one
 * AccountRepository around a data source, and each method then passes its arguments to that source
 * and returns the source's Observable unchanged. Nothing is subscribed, cached or transformed
 * here, so threading and error handling are left to the data source and the subscriber.
 */
package com.galtalin.video.increaseview.increasesub.data.store;

import io.reactivex.Observable;

import com.galtalin.video.increaseview.increasesub.data.dto.AccountVipDTO;
import com.galtalin.video.increaseview.increasesub.data.dto.BuyCoinDTO;
import com.galtalin.video.increaseview.increasesub.data.dto.UpdateCoinDTO;
import com.galtalin.video.increaseview.increasesub.data.model.Account;
import com.galtalin.video.increaseview.increasesub.data.repository.AccountDataSource;
import com.galtalin.video.increaseview.increasesub.data.response.AccountResponse;

public final class AccountRepository {

    /**
     * volatile ensures that a thread reading a non-null instance in the unlocked check also sees
     * its fully constructed fields.
     */
    private static volatile AccountRepository instance;

    public static final Companion Companion = new Companion();

    private final AccountDataSource remoteDataSource;

    private AccountRepository(AccountDataSource remoteDataSource) {
        this.remoteDataSource = remoteDataSource;
    }

    //singleton pattern, make sure only one instance for the whole application
    public static AccountRepository getInstance() {
        // Returns null until Companion.getInstance has run once, so code that may run first must
        // go through the Companion.
        return instance;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Double-checked locking on the single Companion object. The first null check skips the
         * lock once the instance exists, and the second check, inside the lock, stops two racing
         * threads from each building one. After the first call the remoteDataSource argument is
         * ignored, so a later call with a different source still gets the original repository.
         */
        public AccountRepository getInstance(AccountDataSource remoteDataSource) {
            AccountRepository accountRepository = AccountRepository.instance;
            if (accountRepository == null) {
                synchronized (this) {
                    accountRepository = AccountRepository.getInstance();
                    if (accountRepository == null) {
                        accountRepository = new AccountRepository(remoteDataSource);
                        AccountRepository.setInstance(accountRepository);
                    }
                }
            }
            return accountRepository;
        }
    }

    public Observable<AccountResponse> saveAccount(Account account) {
        return remoteDataSource.createAccount(account);
    }

    public Observable<AccountResponse> getAccount(String id) {
        return remoteDataSource.getAccountById(id);
    }

    public Observable<AccountResponse> getAccountByEmail(String email) {
        return remoteDataSource.getAccountByEmail(email);
    }
    public Observable<Long> getTotalAccounts() {
        return remoteDataSource.getTotalAccounts();
    }
    public Observable<Long> getTotalAction() {
        return remoteDataSource.getTotalActions();
    }
    public Observable<AccountResponse> updateCoins(String id, UpdateCoinDTO updateCoinDTO) {
        return remoteDataSource.updateCredit(id, updateCoinDTO);
    }
    public Observable<AccountResponse> updateVip(String id, AccountVipDTO accountVipDTO) {
        return remoteDataSource.updatePremiumAccount(id, accountVipDTO);
    }
    public Observable<AccountResponse> buyCoins(String id, BuyCoinDTO buyCoinDTO) {
        return remoteDataSource.buyCredit(id,buyCoinDTO);
    }

    //Store instance here
    private static void setInstance(AccountRepository instance) {
        AccountRepository.instance = instance;
    }
}
