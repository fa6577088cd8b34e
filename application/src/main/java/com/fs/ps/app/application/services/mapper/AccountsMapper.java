/*
 * Converts account and invoice requests into AccountsModel and InvoiceModel objects, and those
 * models into responses. Each id list is stored on the model as comma-separated text and read back
 * as a Long list through ModelItemMapper. Request mapping is a partial update: only non-null
 * request fields are written, so the same methods serve creation, which starts from an empty
 * model, and editing. The add and remove helpers parse the text into an ordered set, change one
 * id, and write the set back, returning the text untouched when nothing changes.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.request.project.AccountsRequest;
import com.fs.ps.app.application.services.request.project.InvoiceRequest;
import com.fs.ps.app.application.services.response.project.AccountsResponse;
import com.fs.ps.app.application.services.response.project.InvoiceResponse;
import com.fs.ps.app.domain.model.AccountsModel;
import com.fs.ps.app.domain.model.InvoiceModel;
import com.fs.ps.app.domain.repository.utils.ModelItemMapper;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * Maps requests to models and models to responses. Id lists are stored as comma-separated text.
 */
@Component
public class AccountsMapper {

    /**
     * Starts from an empty model, so fields the request leaves null stay unset; the request's id
     * and createdBy are not copied.
     */
    public AccountsModel map(AccountsRequest accountsRequest) {
        return map(accountsRequest, AccountsModel.builder().build());
    }

    /**
     * Copies the request's non-null values onto the existing account.
     */
    public AccountsModel map(AccountsRequest accountsRequest, AccountsModel accountsModel) {
        if (Objects.nonNull(accountsRequest.getName())) {
            accountsModel.setName(accountsRequest.getName());
        }
        if (Objects.nonNull(accountsRequest.getType())) {
            accountsModel.setType(accountsRequest.getType());
        }
        // The list is joined as given, keeping order and duplicates, so [3, 3, 1] is stored as
        // "3,3,1"; an empty list stores null rather than empty text.
        if (Objects.nonNull(accountsRequest.getParentItems())) {
            accountsModel.setParentItems(toCommaSeparated(accountsRequest.getParentItems()));
        }
        if (Objects.nonNull(accountsRequest.getAllowOnlyForUserTeamIds())) {
            accountsModel.setAllowOnlyForUserTeamIds(toCommaSeparated(accountsRequest.getAllowOnlyForUserTeamIds()));
        }
        return accountsModel;
    }

    /**
     * Id text is split back into lists here; the model's id, deleted flag and creator pass through
     * unchanged.
     */
    public AccountsResponse map(AccountsModel accountsModel) {
        return AccountsResponse.builder()
                .id(accountsModel.getId())
                .name(accountsModel.getName())
                .type(accountsModel.getType())
                .parentItems(ModelItemMapper.commaSeparatedToLongList(accountsModel.getParentItems()))
                .allowOnlyForUserTeamIds(ModelItemMapper.commaSeparatedToLongList(accountsModel.getAllowOnlyForUserTeamIds()))
                .deleted(accountsModel.getDeleted())
                .createdBy(accountsModel.getCreatedBy())
                .build();
    }

    public List<AccountsResponse> map(List<AccountsModel> accountsModels) {
        return accountsModels.stream().map(this::map).collect(Collectors.toList());
    }

    /**
     * Adds the team to allowOnlyForUserTeamIds and the parent item to parentItems, each id once;
     * a null id changes nothing.
     */
    public AccountsModel mapAddToUserGroup(Long userTeamId, AccountsModel accountsModel, Long parentItemId) {
        // Each field is edited on its own, so a null team id can still add the parent item, and
        // the other way round.
        accountsModel.setAllowOnlyForUserTeamIds(addId(accountsModel.getAllowOnlyForUserTeamIds(), userTeamId));
        accountsModel.setParentItems(addId(accountsModel.getParentItems(), parentItemId));
        return accountsModel;
    }

    /**
     * Removes each id where present; removing the last id stores null, not empty text.
     */
    public AccountsModel mapRemoveFromUserGroup(Long userTeamId, AccountsModel accountsModel, Long parentItemId) {
        accountsModel.setAllowOnlyForUserTeamIds(removeId(accountsModel.getAllowOnlyForUserTeamIds(), userTeamId));
        accountsModel.setParentItems(removeId(accountsModel.getParentItems(), parentItemId));
        return accountsModel;
    }

    /**
     * A new PER_USER or FIXED invoice in status NEW, billing the users of the request's usersMap.
     */
    public InvoiceModel map(InvoiceRequest invoiceRequest) {
        // Status is set before copying, and the copy step never writes status, so it stays NEW.
        return map(InvoiceModel.builder().status(InvoiceModel.Status.NEW).build(), invoiceRequest);
    }

    /**
     * Copies the request's non-null values onto the existing invoice.
     */
    public InvoiceModel map(InvoiceModel invoiceModel, InvoiceRequest invoiceRequest) {
        if (Objects.nonNull(invoiceRequest.getType())) {
            invoiceModel.setType(invoiceRequest.getType());
        }
        if (Objects.nonNull(invoiceRequest.getInvoiceMonthYear())) {
            invoiceModel.setInvoiceMonthYear(invoiceRequest.getInvoiceMonthYear());
        }
        if (Objects.nonNull(invoiceRequest.getRatePerUser())) {
            invoiceModel.setRatePerUser(invoiceRequest.getRatePerUser());
        }
        if (Objects.nonNull(invoiceRequest.getUsersMap())) {
            // Only the map's keys are kept, sorted by the TreeSet, so keys 9 and 2 are stored as
            // "2,9"; the emails are dropped and an empty map stores null.
            invoiceModel.setUsers(toCommaSeparated(new TreeSet<>(invoiceRequest.getUsersMap().keySet())));
        }
        return invoiceModel;
    }

    public InvoiceResponse map(InvoiceModel invoiceModel) {
        return InvoiceResponse.builder()
                .id(invoiceModel.getId())
                .type(invoiceModel.getType())
                .status(invoiceModel.getStatus())
                .users(ModelItemMapper.commaSeparatedToLongList(invoiceModel.getUsers()))
                .ratePerUser(invoiceModel.getRatePerUser())
                .totalAmount(invoiceModel.getTotalAmount())
                .invoiceMonthYear(invoiceModel.getInvoiceMonthYear())
                .approvedBy(invoiceModel.getApprovedBy())
                .closedBy(invoiceModel.getClosedBy())
                .createdBy(invoiceModel.getCreatedBy())
                .build();
    }

    /**
     * Parsing into a LinkedHashSet keeps the stored order and appends new ids last: "4,7" plus 9
     * gives "4,7,9", while "4,7" plus 7 is returned as it was.
     */
    private String addId(String commaSeparatedIds, Long id) {
        Set<Long> ids = toIdSet(commaSeparatedIds);
        if (Objects.isNull(id) || !ids.add(id)) {
            return commaSeparatedIds;
        }
        return toCommaSeparated(ids);
    }

    private String removeId(String commaSeparatedIds, Long id) {
        Set<Long> ids = toIdSet(commaSeparatedIds);
        // An absent id returns the original text; "4,7" minus 4 gives "7", and "7" minus 7 gives
        // null.
        if (Objects.isNull(id) || !ids.remove(id)) {
            return commaSeparatedIds;
        }
        return toCommaSeparated(ids);
    }

    /**
     * Null or blank text gives an empty set without calling ModelItemMapper, so an account with no
     * ids can take its first one.
     */
    private Set<Long> toIdSet(String commaSeparatedIds) {
        return Objects.isNull(commaSeparatedIds) || commaSeparatedIds.isBlank() ? new LinkedHashSet<>()
                : new LinkedHashSet<>(ModelItemMapper.commaSeparatedToLongList(commaSeparatedIds));
    }

    /**
     * Null for no ids, as ModelItemMapper reads an empty text as one blank id.
     */
    private String toCommaSeparated(Collection<Long> ids) {
        return ids.isEmpty() ? null : ids.stream().map(String::valueOf).collect(Collectors.joining(","));
    }
}
