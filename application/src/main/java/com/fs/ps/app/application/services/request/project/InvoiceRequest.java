/*
 * Incoming invoice fields. AccountsMapper copies the non-null type, month and rate, and keeps only
 * the usersMap keys, sorted, as the invoice's user ids.
 */
package com.fs.ps.app.application.services.request.project;

import com.fs.ps.app.domain.model.InvoiceModel;

import java.time.LocalDateTime;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * usersMap: employee id to email of the users billed.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class InvoiceRequest {

    private Long id;
    private InvoiceModel.Type type;
    private LocalDateTime invoiceMonthYear;
    private Double ratePerUser;
    private Map<Long, String> usersMap;
    private Long createdBy;
}
