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

    Mono<AccountsResponse> addToAUserTeam(Long accountId, Long destUserId, Long destTeamId);

    Mono<AccountsResponse> removeFromAUserTeam(Long accountId, Long destUserId, Long destTeamId);

    Mono<GeneralResponse> delete(Long accountId, boolean permanently);

    Mono<GeneralResponse> remove(Long accountId);

    /**
     * The overload below takes no team list.
     */
    Flux<AccountsResponse> getAllAccounts(List<Long> teams);

    Flux<AccountsResponse> getAllAccounts();

    Flux<AccountsResponse> getSubAccounts(List<Long> teamIds, Long userId, String role, boolean showDeleted, boolean showDisabled, boolean showAllSubLevels);

    Mono<InvoiceResponse> createInvoice(InvoiceRequest request);

    Mono<InvoiceResponse> updateInvoice(InvoiceRequest request);

    Mono<InvoiceResponse> updateInvoiceStatus(Long invoiceId, String status, Long userId);

    Mono<GeneralResponse> removeInvoice(Long invoiceId);

    /**
     * Takes an int account id, unlike the Long ids elsewhere, so a Long id must be narrowed and
     * ids outside int range cannot be passed.
     */
    Flux<InvoiceResponse> getAllInvoices(int accountId);

    Mono<InvoiceResponse> getInvoice(Long invoiceId);

}
