/*
 * Declares a reactive service contract for accounts, their user-team membership and their
 * invoices; every operation returns a Reactor Mono or Flux, so callers compose the results rather
 * than blocking on them.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.request.project.AccountsRequest;
import com.fs.ps.app.application.services.request.project.InvoiceRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.AccountsResponse;
import com.fs.ps.app.application.services.response.project.InvoiceResponse;

import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Mono methods yield at most one result; Flux methods yield a stream that may be empty.
 */
public interface IAccountsService {

    Mono<AccountsResponse> create(AccountsRequest request);

    Mono<AccountsResponse> update(AccountsRequest request);

    Mono<AccountsResponse> addToAUserTeam(Long accountId, Long userTeamId, Long parentItemId);

    Mono<AccountsResponse> removeFromAUserTeam(Long accountId, Long userTeamId, Long parentItemId);

    /**
     * Unlike remove below, this deletion takes an extra boolean flag alongside the account id.
     */
    Mono<GeneralResponse> delete(Long accountId, boolean isDelete);

    Mono<GeneralResponse> remove(Long accountId);

    /**
     * The overload below takes no team list.
     */
    Flux<AccountsResponse> getAllAccounts(List<Long> teams);

    Flux<AccountsResponse> getAllAccounts();

    /**
     * Three boolean flags travel with the team ids, parent id and type string, and the
     * implementation decides how they combine.
     */
    Flux<AccountsResponse> getSubAccounts(List<Long> userTeamIds, Long parentId, String type, boolean excludeUserTeams, boolean onlyForUserTeams, boolean isAll);

    Mono<InvoiceResponse> createInvoice(InvoiceRequest request);

    Mono<InvoiceResponse> updateInvoice(InvoiceRequest request);

    /**
     * Status arrives as a plain String, so this signature itself places no limit on which values
     * may be passed.
     */
    Mono<InvoiceResponse> updateInvoiceStatus(Long invoiceId, String status, Long userId);

    Mono<GeneralResponse> removeInvoice(Long invoiceId);

    /**
     * The last howMany invoices, in id order.
     */
    Flux<InvoiceResponse> getAllInvoices(int howMany);

    Mono<InvoiceResponse> getInvoice(Long invoiceId);

}
