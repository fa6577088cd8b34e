/*
 * Outgoing invoice, built by AccountsMapper from InvoiceModel. Stored user id text becomes a list,
 * and status, total, approver and closer are copied as stored; the mapper's request mapping never
 * sets total, approver or closer.
 */
package com.fs.ps.app.application.services.response.project;

import com.fs.ps.app.domain.model.InvoiceModel;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class InvoiceResponse {

    private Long id;
    private InvoiceModel.Type type;
    private InvoiceModel.Status status;
    private List<Long> users;
    private Double ratePerUser;
    private Double totalAmount;
    private LocalDateTime invoiceMonthYear;
    private Long approvedBy;
    private Long closedBy;
    private Long createdBy;
}
