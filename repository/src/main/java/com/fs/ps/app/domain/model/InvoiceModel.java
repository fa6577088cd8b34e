/*
 * Invoice row of fs_invoice_model: how it is billed, its status, the billed user ids as text, the
 * rate and total, the invoice time, and who approved and closed it.
 */
package com.fs.ps.app.domain.model;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;
import org.apache.commons.lang3.EnumUtils;
import org.springframework.data.relational.core.mapping.Table;

/**
 * users holds the comma-separated ids of the employees billed.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@SuperBuilder
@NoArgsConstructor
@Table("fs_invoice_model")
public class InvoiceModel extends BaseRepositoryModel {

    private Type type;
    private Status status;
    private String users;
    private Double ratePerUser;
    /**
     * In the per-user case the test expects the billed user count times ratePerUser, for example 2
     * × 5.0 = 10.0.
     */
    private Double totalAmount;
    private LocalDateTime invoiceMonthYear;
    private Long approvedBy;
    private Long closedBy;

    public enum Type {
        PER_USER, FIXED;

        /**
         * EnumUtils.getEnumIgnoreCase matches names without regard to case and returns null for
         * unknown or null text, so "per_user" gives PER_USER and "MONTHLY" gives null rather than
         * an exception.
         */
        public static Type valueFromString(String value) {
            return EnumUtils.getEnumIgnoreCase(Type.class, value);
        }
    }

    public enum Status {
        NEW, APPROVED, CLOSED;

        public static Status valueFromString(String value) {
            return EnumUtils.getEnumIgnoreCase(Status.class, value);
        }
    }
}
