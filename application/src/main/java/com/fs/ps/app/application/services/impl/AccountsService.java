/*
 * Implements the reactive account and invoice operations behind IAccountsService: each call loads
 * or builds a domain model, merges request data onto it through AccountsMapper, saves it through
 * AccountsRepositoryService and maps the saved model back to a response. Account create and update
 * go through one helper that publishes a NotificationEvent after the save succeeds. Per-user
 * invoice creation first asks EmployeeRepositoryService for the billable employees and derives the
 * invoice total from them. The class keeps no per-call state; the only shared state is the four
 * injected collaborators.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.mapper.AccountsMapper;
import com.fs.ps.app.application.services.port.IAccountsService;
import com.fs.ps.app.application.services.request.project.AccountsRequest;
import com.fs.ps.app.application.services.request.project.InvoiceRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.AccountsResponse;
import com.fs.ps.app.application.services.response.project.InvoiceResponse;
import com.fs.ps.app.common.exception.ApplicationException;
import com.fs.ps.app.common.exception.BaseException.ErrorCode;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.domain.model.AccountsModel;
import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.model.InvoiceModel;
import com.fs.ps.app.domain.repository.service.AccountsRepositoryService;
import com.fs.ps.app.domain.repository.service.EmployeeRepositoryService;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.publisher.NotificationEventPublisher;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

import static com.fs.ps.app.common.util.DateUtils.dayStart;
import static com.fs.ps.app.common.util.DateUtils.toStringDateTime;
import static com.fs.ps.app.domain.model.InvoiceModel.Status.APPROVED;
import static com.fs.ps.app.domain.model.InvoiceModel.Status.CLOSED;
import static com.fs.ps.app.notification.event.NotificationEvent.NotificationEventType.ACCOUNT_CREATED;
import static com.fs.ps.app.notification.event.NotificationEvent.NotificationEventType.SCHEDULE_UPDATED;

@Service
@Slf4j
public class AccountsService implements IAccountsService {

    /**
     * Field-injected by Spring, so these fields are null if the class is built with new outside
     * the container.
     */
    @Autowired
    private AccountsRepositoryService accountsRepositoryService;
    @Autowired
    private EmployeeRepositoryService employeeRepositoryService;
    @Autowired
    private AccountsMapper accountsMapper;
    @Autowired
    private NotificationEventPublisher notificationEventPublisher;

    @Override
    public Mono<AccountsResponse> create(AccountsRequest accountsRequest) {
        AccountsModel accountsModel = accountsMapper.map(accountsRequest);
        // createdBy is set explicitly on the mapped model from the request, so it is present
        // whatever the mapper copies.
        accountsModel.setCreatedBy(accountsRequest.getCreatedBy());
        return saveOrUpdateAccountsModel(accountsModel, ACCOUNT_CREATED);
    }

    /**
     * The event is published inside map, so it fires only once the save emits a model, and it
     * carries that saved model under the key "data". If the save errors or completes empty, no
     * event is sent and the result is empty or an error.
     */
    private Mono<AccountsResponse> saveOrUpdateAccountsModel(AccountsModel accountsModel,
                                                             NotificationEvent.NotificationEventType notificationEventType) {
        return accountsRepositoryService.save(accountsModel)
                .map(savedAccountsModel -> {
                    notificationEventPublisher.publishEvent(new NotificationEvent(this, notificationEventType,
                            Collections.singletonMap("data", savedAccountsModel)));
                    return accountsMapper.map(savedAccountsModel);
                });
    }

    @Override
    public Mono<AccountsResponse> update(AccountsRequest accountsRequest) {
        // switchIfEmpty sits after flatMap, so NotFoundException is raised both when the id is
        // unknown and when the save completes without a value. The merged model is published with
        // the SCHEDULE_UPDATED event type.
        return accountsRepositoryService.findById(accountsRequest.getId())
                .map(existingAccountsModel -> accountsMapper.map(accountsRequest, existingAccountsModel))
                .flatMap(accountsModel -> saveOrUpdateAccountsModel(accountsModel, SCHEDULE_UPDATED))
                .switchIfEmpty(Mono.error(new NotFoundException(ErrorCode.NOT_FOUND)));
    }


    @Override
    public Mono<AccountsResponse> addToAUserTeam(Long itemId, Long userTeamId, Long parentItemId) {
        // There is no switchIfEmpty here, so an unknown itemId gives an empty Mono rather than an
        // error. The mapper decides how userTeamId and parentItemId change the model.
        return accountsRepositoryService.findById(itemId)
                .map(existingAccountsModel -> accountsMapper.mapAddToUserGroup(userTeamId,
                        existingAccountsModel, parentItemId))
                .flatMap(accountsModel -> accountsRepositoryService.save(accountsModel))
                .map(accountsMapper::map);
    }

    @Override
    public Mono<AccountsResponse> removeFromAUserTeam(Long itemId, Long userTeamId, Long parentItemId) {
        // Mirrors addToAUserTeam; an unknown itemId likewise completes empty.
        return accountsRepositoryService.findById(itemId)
                .map(existingAccountsModel -> accountsMapper.mapRemoveFromUserGroup(userTeamId,
                        existingAccountsModel, parentItemId))
                .flatMap(accountsModel -> accountsRepositoryService.save(accountsModel))
                .map(accountsMapper::map);
    }

    @Override
    public Mono<GeneralResponse> remove(Long accountsId) {
        // thenReturn emits the success response only after the removal completes; an error from
        // the repository passes through instead.
        return accountsRepositoryService.removeById(accountsId)
                .thenReturn(GeneralResponse.builder().success(true).build());
    }

    @Override
    public Mono<GeneralResponse> delete(Long accountsId, boolean isDelete) {
        // Sets the deleted flag rather than removing the row, so passing false clears the flag
        // again. An unknown id ends in ApplicationException with NOT_FOUND.
        return accountsRepositoryService.findById(accountsId)
                .map(accountModel -> {
                    accountModel.setDeleted(isDelete);
                    return accountModel;
                })
                .flatMap(accountsRepositoryService::save)
                .map(savedAccountModel -> GeneralResponse.builder().success(true).build())
                .switchIfEmpty(Mono.error(new ApplicationException(ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<AccountsResponse> getAllAccounts(List<Long> userTeamIds) {
        // collectList always emits a list, even an empty one, which flatMapMany turns into an
        // empty Flux; switchIfEmpty then raises NotFoundException. For example, zero matching
        // accounts give an error, while three give three responses. The list overload of the
        // mapper converts all models in one call.
        return accountsRepositoryService.findAllAccounts(userTeamIds)
                .collectList()
                .flatMapMany(accountsModels -> Flux.fromIterable(accountsMapper.map(accountsModels)))
                .switchIfEmpty(Mono.error(new NotFoundException(ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<AccountsResponse> getAllAccounts() {
        // Same flow as the filtered overload, without the team filter, so an empty store also ends
        // in NotFoundException.
        return accountsRepositoryService.findAllAccounts()
                .collectList()
                .flatMapMany(accountsModels -> Flux.fromIterable(accountsMapper.map(accountsModels)))
                .switchIfEmpty(Mono.error(new NotFoundException(ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<AccountsResponse> getSubAccounts(List<Long> userTeamIds, Long parentId, String type, boolean excludeUserTeams,
                                                 boolean onlyForUserTeams, boolean isAll) {
        // Each sub-account is mapped as it arrives; if no element is emitted for the given
        // filters, the Flux fails with NotFoundException.
        return accountsRepositoryService.findAllSubAccountsByParentId(userTeamIds, parentId, type, excludeUserTeams, onlyForUserTeams, isAll)
                .map(accountsMapper::map)
                .switchIfEmpty(Mono.error(new NotFoundException(ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<InvoiceResponse> createInvoice(InvoiceRequest invoiceRequest) {
        // Only PER_USER invoices are built; any other type returns an empty Mono and nothing is
        // saved.
        if (invoiceRequest.getType().equals(InvoiceModel.Type.PER_USER)) {
            // Employees are queried with the start of the day of the invoice month-year, formatted
            // as a date-time string.
            return employeeRepositoryService.getEmployeesForInvoice(
                            toStringDateTime(dayStart(invoiceRequest.getInvoiceMonthYear())))
                    .collectList()
                    .flatMap(employeeModels -> {
                        // usersMap is written onto the request before mapping, so the mapper and
                        // the total below both see the filtered users. Employees whose testUser is
                        // null or false are kept. Collectors.toMap throws IllegalStateException if
                        // two employees share an id.
                        invoiceRequest.setUsersMap(employeeModels.stream()
                                .filter(employeeModel -> Objects.isNull(employeeModel.getTestUser()) ||
                                        !employeeModel.getTestUser())
                                .collect(Collectors.toMap(BaseRepositoryModel::getId, EmployeeModel::getEmail)));
                        InvoiceModel invoiceModel = accountsMapper.map(invoiceRequest);
                        // The total is the count of billable users times the per-user rate; for
                        // example, 12 users at a rate of 5 give 60.
                        invoiceModel.setTotalAmount(invoiceRequest.getUsersMap().size() * invoiceRequest.getRatePerUser());
                        invoiceModel.setCreatedBy(invoiceRequest.getCreatedBy());
                        return accountsRepositoryService.save(invoiceModel)
                                .map(savedInvoiceModel -> accountsMapper.map(savedInvoiceModel));
                    });
        }
        return Mono.empty();
    }

    @Override
    public Mono<InvoiceResponse> updateInvoice(InvoiceRequest invoiceRequest) {
        // Unlike the account update, the existing model comes first and the request second in this
        // mapper call. An unknown id or an empty save ends in NotFoundException.
        return accountsRepositoryService.findInvoiceById(invoiceRequest.getId())
                .map(existingInvoiceModel -> accountsMapper.map(existingInvoiceModel, invoiceRequest))
                .flatMap(invoiceModel -> accountsRepositoryService.save(invoiceModel)
                        .map(savedInvoiceModel -> accountsMapper.map(savedInvoiceModel)))
                .switchIfEmpty(Mono.error(new NotFoundException(ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<InvoiceResponse> updateInvoiceStatus(Long invoiceId, String statusString, Long employeeId) {
        return accountsRepositoryService.findInvoiceById(invoiceId)
                .map(invoiceModel -> {
                    // The status string is parsed for each call. The employee id is recorded as
                    // approver only for APPROVED and as closer only for CLOSED; any other status
                    // changes only the status field. An unknown invoice id completes empty, with
                    // no error.
                    InvoiceModel.Status status = InvoiceModel.Status.valueFromString(statusString);
                    invoiceModel.setStatus(status);
                    if (APPROVED.equals(status))
                        invoiceModel.setApprovedBy(employeeId);
                    else if (CLOSED.equals(status))
                        invoiceModel.setClosedBy(employeeId);
                    return invoiceModel;
                })
                .flatMap(accountsRepositoryService::save
                )
                .map(savedInvoiceModel -> accountsMapper.map(savedInvoiceModel));
    }

    @Override
    public Mono<GeneralResponse> removeInvoice(Long invoiceId) {
        // Emits success only after the delete completes, in the same way as remove for accounts.
        return accountsRepositoryService.deleteInvoiceById(invoiceId)
                .thenReturn(GeneralResponse.builder().success(true).build());
    }

    @Override
    public Flux<InvoiceResponse> getAllInvoices(int howMany) {
        // takeLast buffers the stream and, once it completes, keeps the last howMany invoices in
        // repository order. For example, 10 invoices with howMany 3 give the final three. A
        // howMany of 0 yields nothing, which then becomes NotFoundException.
        return accountsRepositoryService.findAllInvoices()
                .takeLast(howMany)
                .map(invoiceModel -> accountsMapper.map(invoiceModel))
                .switchIfEmpty(Mono.error(new NotFoundException(ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<InvoiceResponse> getInvoice(Long invoiceId) {
        // An unknown id gives an empty Mono; no NotFoundException is raised here.
        return accountsRepositoryService.findInvoiceById(invoiceId)
                .map(savedInvoiceModel -> accountsMapper.map(savedInvoiceModel));
    }
}
