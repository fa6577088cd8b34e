/*
 * Employee row of fs_employee_model with contact, active, test-user and timestamp columns. The
 * nested EmployeeInfo is a plain report value that maps to no table; Lombok gives it equality over
 * all its fields, so equal infos collapse in sets and map keys.
 */
package com.fs.ps.app.domain.model;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;
import org.springframework.data.relational.core.mapping.Table;

@Data
@EqualsAndHashCode(callSuper = true)
@SuperBuilder
@NoArgsConstructor
@Table("fs_employee_model")
public class EmployeeModel extends BaseRepositoryModel {

    private String name;
    private String email;
    private Boolean active;
    /**
     * The invoice test expects employees with this flag set to be left off per-user invoices.
     */
    private Boolean testUser;
    /**
     * A null value here does not keep an employee off an invoice, as the test with no created date
     * shows.
     */
    private LocalDateTime createdDate;
    private LocalDateTime lastModifiedDate;

    /**
     * The employee as the reports see it; two infos with the same values are equal.
     */
    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class EmployeeInfo {
        private Long id;
        private String name;
        private String empCode;
        private String email;
        private String designation;
        private String primarySkill;
        private Long managerId;
        private Long userTeamId;
    }
}
