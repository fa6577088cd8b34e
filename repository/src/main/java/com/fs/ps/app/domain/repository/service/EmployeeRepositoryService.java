package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.EmployeeQueries;

import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;

@Service
public class EmployeeRepositoryService extends BaseRepositoryService {

    /**
     * The employees counted on an invoice whose cut-off is the given "yyyy-MM-dd HH:mm:ss" time.
     */
    public Flux<EmployeeModel> getEmployeesForInvoice(String invoiceCutOffDate) {
        return queryModels(EmployeeQueries.findEmployeesForInvoice, EmployeeModel.class,
                "invoiceCutOffDate", invoiceCutOffDate);
    }
}
