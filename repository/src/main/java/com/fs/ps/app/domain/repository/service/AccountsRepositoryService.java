/*
 * Storage access for accounts and invoices on top of BaseRepositoryService. Saves, lookups by id
 * and hard removals go straight to the base helpers. The team-based account lookups run a query
 * once per distinct team through findPerTeam, because the stored team ids are comma-separated text
 * matched one id at a time. Each lookup then either drops repeated accounts or counts how many
 * team runs found each account. Invoices are listed through the entity template, sorted by id.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.AccountsModel;
import com.fs.ps.app.domain.model.InvoiceModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.AccountsQueries;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.InvoiceQueries;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.data.domain.Sort;
import org.springframework.data.relational.core.query.Query;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class AccountsRepositoryService extends BaseRepositoryService {

    public Mono<AccountsModel> save(AccountsModel accountsModel) {
        return saveModel(accountsModel);
    }

    public Mono<InvoiceModel> save(InvoiceModel invoiceModel) {
        return saveModel(invoiceModel);
    }

    public Mono<AccountsModel> findById(Long accountId) {
        return findModelById(accountId, AccountsModel.class);
    }

    public Mono<Long> removeById(Long accountId) {
        // Row removal by the named query, whatever the deleted flag; the Mono gives the number of
        // rows affected.
        return execute(AccountsQueries.removeQuery, "itemId", accountId);
    }

    public Flux<AccountsModel> findAllAccounts() {
        return queryModels(AccountsQueries.findAllActive, AccountsModel.class);
    }

    /**
     * FIND_IN_SET takes one id, so the query runs once per team; each account comes once.
     */
    public Flux<AccountsModel> findAllAccounts(List<Long> userTeamIds) {
        // With teams [1, 2], an account in both teams comes back from both runs; distinct keeps
        // its first copy, so the team-1 results lead.
        return findPerTeam(AccountsQueries.findByTeamIds, userTeamIds)
                .distinct(AccountsModel::getId);
    }

    /**
     * onlyForUserTeams gives the accounts found for any of the teams; excludeUserTeams (with isAll,
     * the type-wide variant) those found for every team; otherwise the teams play no part.
     */
    public Flux<AccountsModel> findAllSubAccountsByParentId(List<Long> userTeamIds, Long parentId, String type,
                                                            boolean excludeUserTeams, boolean onlyForUserTeams, boolean isAll) {
        if (onlyForUserTeams) {
            // Union over the teams: an account found for any one team is kept once.
            return findPerTeam(AccountsQueries.findAllUserTeamSubAccountsByParentId, userTeamIds, "parentItemId", parentId, "type", type)
                    .distinct(AccountsModel::getId);
        } else if (excludeUserTeams) {
            String query = isAll ? AccountsQueries.findAllSubAccountsTypeAndExcludeUserTeams
                    : AccountsQueries.findAllSubAccountsByParentIdAndExcludeUserTeams;
            // Counted over distinct ids, as findPerTeam runs, so [1, 1, 2] gives 2 and matches the
            // number of query runs.
            int teamCount = new LinkedHashSet<>(userTeamIds).size();
            return findPerTeam(query, userTeamIds, "parentItemId", parentId, "type", type)
                    .collectList()
                    .flatMapMany(accountsModels -> {
                        // Each team run returns an account at most once, so this count is the
                        // number of teams that matched it.
                        Map<Long, Long> teamsFound = accountsModels.stream()
                                .collect(Collectors.groupingBy(AccountsModel::getId, Collectors.counting()));
                        // With teams [1, 2], account A found by both runs has count 2 == teamCount
                        // and is kept once; B, found only for team 2, has count 1 and is dropped.
                        // An empty team list gives no runs and so no accounts.
                        return Flux.fromIterable(accountsModels)
                                .filter(accountsModel -> teamsFound.get(accountsModel.getId()) == teamCount)
                                .distinct(AccountsModel::getId);
                    });
        }
        // Unfiltered by team, so userTeamIds may be anything here, including null.
        return queryModels(AccountsQueries.findAllSubAccountsByParentId, AccountsModel.class,
                "parentItemId", parentId, "type", type);
    }

    /**
     * Runs the query once for each team, with the team bound to :userTeamIds beside the other
     * parameters.
     */
    private Flux<AccountsModel> findPerTeam(String query, List<Long> userTeamIds, Object... namesAndValues) {
        // The set drops repeated team ids but keeps first-seen order, and concatMap runs each
        // query to the end before the next starts, so results arrive grouped in team order. A null
        // list throws NullPointerException; an empty one gives no results.
        return Flux.fromIterable(new LinkedHashSet<>(userTeamIds))
                .concatMap(teamId -> {
                    // The copy grows the pairs by two null slots, which the next two lines fill
                    // with the team name and value expected by sql's pairwise binding.
                    Object[] parameters = Arrays.copyOf(namesAndValues, namesAndValues.length + 2);
                    parameters[namesAndValues.length] = "userTeamIds";
                    parameters[namesAndValues.length + 1] = teamId;
                    return queryModels(query, AccountsModel.class, parameters);
                });
    }

    public Mono<InvoiceModel> findInvoiceById(Long invoiceId) {
        return findModelById(invoiceId, InvoiceModel.class);
    }

    public Mono<Long> deleteInvoiceById(Long invoiceId) {
        return execute(InvoiceQueries.removeQuery, "itemId", invoiceId);
    }

    public Flux<InvoiceModel> findAllInvoices() {
        // Query.empty has no criteria, so soft-deleted invoices are included; the sort makes the
        // order follow insertion ids.
        return r2dbcEntityTemplate.select(Query.empty().sort(Sort.by("id")), InvoiceModel.class);
    }
}
