/*
 * Integration test that starts the whole Spring Boot context and drives the accounts service end
 * to end. It creates, updates, moves between teams, soft-deletes and lists accounts, and creates,
 * prices, approves, closes and removes invoices. Each reactive result is blocked, so values and
 * errors surface in the test thread. A nested listener bean copies every published
 * NotificationEvent into a static list that is emptied before each test, so tests can assert which
 * events fired and in what order. TestRows inserts raw employee rows through DatabaseClient for
 * the per-user invoice case.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.port.IAccountsService;
import com.fs.ps.app.application.services.request.project.AccountsRequest;
import com.fs.ps.app.application.services.request.project.InvoiceRequest;
import com.fs.ps.app.application.services.response.project.AccountsResponse;
import com.fs.ps.app.application.services.response.project.InvoiceResponse;
import com.fs.ps.app.common.exception.ApplicationException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.domain.TestRows;
import com.fs.ps.app.domain.model.InvoiceModel;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.NotificationEvent.NotificationEventType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.event.EventListener;
import org.springframework.r2dbc.core.DatabaseClient;

import static com.fs.ps.app.domain.TestRows.at;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

@SpringBootTest
class AccountsServiceTest {

    /**
     * Static because the listener is a separate context bean with no reference to the test
     * instance; the copy-on-write list tolerates events added from another thread while the test
     * reads it.
     */
    private static final List<NotificationEvent> EVENTS = new CopyOnWriteArrayList<>();

    @TestConfiguration
    static class EventRecorder {
        @EventListener
        void record(NotificationEvent event) {
            EVENTS.add(event);
        }
    }

    @Autowired
    private IAccountsService accountsService;
    @Autowired
    private DatabaseClient databaseClient;

    private TestRows rows;

    @BeforeEach
    void clearTables() {
        rows = new TestRows(databaseClient);
        // The list outlives each test, so without this the size and order checks would also see
        // events from earlier tests.
        EVENTS.clear();
    }

    /**
     * Every account made here has type SUB and creator 3, and the sub-account lookup below matches
     * on type SUB.
     */
    private AccountsResponse create(String name, List<Long> parentItems, List<Long> teams) {
        return accountsService.create(AccountsRequest.builder().name(name).type("SUB").parentItems(parentItems)
                .allowOnlyForUserTeamIds(teams).createdBy(3L).build()).block();
    }

    @Test
    void createAndUpdatePublishTheirEvents() {
        AccountsResponse created = create("Acme", List.of(10L), List.of(1L, 2L));
        assertThat(created.getId()).isNotNull();
        assertThat(created.getCreatedBy()).isEqualTo(3L);
        assertThat(created.getAllowOnlyForUserTeamIds()).containsExactly(1L, 2L);

        // The request carries only id and name; the parent-item check after it expects fields left
        // null to keep their stored values.
        AccountsResponse updated = accountsService.update(AccountsRequest.builder().id(created.getId()).name("Acme Ltd").build()).block();
        assertThat(updated.getName()).isEqualTo("Acme Ltd");
        assertThat(updated.getParentItems()).containsExactly(10L);
        // containsExactly fixes the order: the create event first, then the SCHEDULE_UPDATED sent
        // by the update.
        assertThat(EVENTS).extracting(NotificationEvent::getNotificationEventType)
                .containsExactly(NotificationEventType.ACCOUNT_CREATED, NotificationEventType.SCHEDULE_UPDATED);
        assertThat(EVENTS.get(1).getData()).containsKey("data");

        // An unknown id must fail with NotFoundException and publish nothing, which the size check
        // of two then confirms.
        assertThatThrownBy(() -> accountsService.update(AccountsRequest.builder().id(-1L).name("x").build()).block())
                .isInstanceOf(NotFoundException.class);
        assertThat(EVENTS).hasSize(2);
    }

    @Test
    void addingAndRemovingATeamKeepsEachIdOnce() {
        Long id = create("Acme", List.of(10L), List.of(1L)).getId();

        // Adds team 2 and parent item 20; the repeat with team 2 and a null parent item must leave
        // both lists unchanged, so ids are never doubled and a null parent adds nothing.
        AccountsResponse added = accountsService.addToAUserTeam(id, 2L, 20L).block();
        assertThat(added.getAllowOnlyForUserTeamIds()).containsExactly(1L, 2L);
        assertThat(added.getParentItems()).containsExactly(10L, 20L);
        assertThat(accountsService.addToAUserTeam(id, 2L, null).block().getAllowOnlyForUserTeamIds()).containsExactly(1L, 2L);

        // Removing team 1 leaves the parent items as they were; with no account left in team 1,
        // listing that team ends in NotFoundException instead of an empty list.
        AccountsResponse removed = accountsService.removeFromAUserTeam(id, 1L, null).block();
        assertThat(removed.getAllowOnlyForUserTeamIds()).containsExactly(2L);
        assertThat(removed.getParentItems()).containsExactly(10L, 20L);
        assertThatThrownBy(() -> accountsService.getAllAccounts(List.of(1L)).collectList().block())
                .isInstanceOf(NotFoundException.class);
    }

    @Test
    void softDeleteUndeleteAndRemoveForGood() {
        Long id = create("Acme", null, List.of(1L)).getId();

        // delete(id, true) soft-deletes, so the only account vanishes and getAllAccounts errors;
        // delete(id, false) brings it back. After remove drops it for good, even a soft delete
        // fails with ApplicationException.
        assertThat(accountsService.delete(id, true).block().isSuccess()).isTrue();
        assertThatThrownBy(() -> accountsService.getAllAccounts().collectList().block()).isInstanceOf(NotFoundException.class);
        accountsService.delete(id, false).block();
        assertThat(accountsService.getAllAccounts().collectList().block()).extracting(AccountsResponse::getId).containsExactly(id);

        assertThat(accountsService.remove(id).block().isSuccess()).isTrue();
        assertThatThrownBy(() -> accountsService.delete(id, true).block()).isInstanceOf(ApplicationException.class);
    }

    @Test
    void accountListsAreFoundPerTeamOrEndInNotFound() {
        // Both sits in teams 1 and 2 and Second only in team 2; listing teams 1 and 2 must give
        // each account once with Both first, since the per-team runs go in team order and repeats
        // are dropped.
        Long both = create("Both", List.of(10L), List.of(1L, 2L)).getId();
        Long second = create("Second", List.of(10L), List.of(2L)).getId();

        assertThat(accountsService.getAllAccounts(List.of(1L, 2L)).collectList().block())
                .extracting(AccountsResponse::getId).containsExactly(both, second);
        // Only onlyForUserTeams is set, so the lookup keeps SUB accounts under parent 10 that are
        // in team 1, which is Both alone.
        assertThat(accountsService.getSubAccounts(List.of(1L), 10L, "SUB", false, true, false).collectList().block())
                .extracting(AccountsResponse::getId).containsExactly(both);
        assertThatThrownBy(() -> accountsService.getAllAccounts(List.of(9L)).collectList().block())
                .isInstanceOf(NotFoundException.class);
        // With every flag false the teams play no part; parent 99 with type NONE matches nothing,
        // and the empty result becomes NotFoundException.
        assertThatThrownBy(() -> accountsService.getSubAccounts(List.of(1L), 99L, "NONE", false, false, false).collectList().block())
                .isInstanceOf(NotFoundException.class);
    }

    /**
     * Every invoice here bills 5.0 per user at the same invoice time, with creator 3.
     */
    private InvoiceResponse createInvoice(InvoiceModel.Type type) {
        return accountsService.createInvoice(InvoiceRequest.builder().type(type).ratePerUser(5.0)
                .invoiceMonthYear(at("2026-12-01 15:30:00")).createdBy(3L).build()).block();
    }

    @Test
    void perUserInvoiceCountsTheRealUsersOfTheDay() {
        // Ann, created before the invoice day, and Bob, with no created date, are counted. Tess is
        // a test user and Later was created on the invoice day itself, so both are left out.
        Long counted = rows.insert("fs_employee_model", "name", "Ann", "email", "ann@x", "active", 1,
                "created_date", at("2026-11-02 09:00:00"));
        Long untested = rows.insert("fs_employee_model", "name", "Bob", "email", "bob@x", "active", 1);
        rows.insert("fs_employee_model", "name", "Tess", "email", "tess@x", "active", 1, "test_user", 1);
        rows.insert("fs_employee_model", "name", "Later", "email", "later@x", "active", 1,
                "created_date", at("2026-12-01 10:00:00"));

        InvoiceResponse invoice = createInvoice(InvoiceModel.Type.PER_USER);
        assertThat(invoice.getUsers()).containsExactly(counted, untested);
        // Two counted users at 5.0 each give 10.0.
        assertThat(invoice.getTotalAmount()).isEqualTo(10.0);
        assertThat(invoice.getStatus()).isEqualTo(InvoiceModel.Status.NEW);
        assertThat(invoice.getCreatedBy()).isEqualTo(3L);

        // A FIXED invoice yields an empty result, so only the per-user invoice is stored and
        // listed.
        assertThat(createInvoice(InvoiceModel.Type.FIXED)).isNull();
        assertThat(accountsService.getAllInvoices(10).collectList().block()).hasSize(1);
    }

    @Test
    void invoicesAreUpdatedApprovedClosedListedAndRemoved() {
        Long first = createInvoice(InvoiceModel.Type.PER_USER).getId();
        Long second = createInvoice(InvoiceModel.Type.PER_USER).getId();
        Long third = createInvoice(InvoiceModel.Type.PER_USER).getId();

        assertThat(accountsService.updateInvoice(InvoiceRequest.builder().id(first).ratePerUser(7.5).build()).block()
                .getRatePerUser()).isEqualTo(7.5);
        assertThatThrownBy(() -> accountsService.updateInvoice(InvoiceRequest.builder().id(-1L).build()).block())
                .isInstanceOf(NotFoundException.class);

        // Status names go in as text; closing records the closer and keeps the earlier approver.
        InvoiceResponse approved = accountsService.updateInvoiceStatus(first, "APPROVED", 8L).block();
        assertThat(approved.getStatus()).isEqualTo(InvoiceModel.Status.APPROVED);
        assertThat(approved.getApprovedBy()).isEqualTo(8L);
        InvoiceResponse closed = accountsService.updateInvoiceStatus(first, "CLOSED", 9L).block();
        assertThat(closed.getClosedBy()).isEqualTo(9L);
        assertThat(closed.getApprovedBy()).isEqualTo(8L);
        assertThat(accountsService.getInvoice(first).block().getStatus()).isEqualTo(InvoiceModel.Status.CLOSED);
        // For an unknown id the status update completes empty rather than failing, unlike
        // updateInvoice.
        assertThat(accountsService.updateInvoiceStatus(-1L, "CLOSED", 9L).block()).isNull();

        // With three invoices and the first one closed, a call with 2 is expected to give second
        // and third in id order.
        assertThat(accountsService.getAllInvoices(2).collectList().block())
                .extracting(InvoiceResponse::getId).containsExactly(second, third);
        assertThat(accountsService.removeInvoice(first).block().isSuccess()).isTrue();
        assertThat(accountsService.getInvoice(first).block()).isNull();
        accountsService.removeInvoice(second).block();
        accountsService.removeInvoice(third).block();
        // Once every invoice is removed, listing ends in NotFoundException instead of an empty
        // list.
        assertThatThrownBy(() -> accountsService.getAllInvoices(2).collectList().block()).isInstanceOf(NotFoundException.class);
    }
}
