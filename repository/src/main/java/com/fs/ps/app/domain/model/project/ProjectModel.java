/*
 * Project row of fs_project_model with its codes, reference numbers, client, owner and timing
 * columns. ProjectInfo is a plain view that maps to no table. Its names differ from the row's
 * (proposalNumber against proposalNo, purchaseOrderNumber against poNumber, orderBookRef against
 * orderBookRefNo), and it holds client names as a list, so copying between the two needs
 * field-by-field mapping. ProjectTaskSummaryInfo extends that view with task and activity figures.
 */
package com.fs.ps.app.domain.model.project;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;
import org.springframework.data.relational.core.mapping.Table;

/**
 * clientNames holds comma-separated names; type holds a BaseProjectModel.Type name.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@SuperBuilder
@NoArgsConstructor
@Table("fs_project_model")
public class ProjectModel extends BaseProjectModel {

    private String code;
    /**
     * Holds a BaseProjectModel.Type name as text; an unknown name parses to null through
     * Type.valueFromString.
     */
    private String type;
    private String category;
    private String accountName;
    private String teamName;
    /**
     * Comma-separated text here, while ProjectInfo holds the same names as a List.
     */
    private String clientNames;
    private Long owner;
    private String proposalNo;
    private String orderBookRefNo;
    private String poNumber;
    private String productName;
    private String capexOpex;
    private LocalDateTime estCompletionTime;

    @Data
    @SuperBuilder
    @NoArgsConstructor
    public static class ProjectInfo {
        private Long id;
        private String name;
        private String code;
        private LocalDateTime createdDate;
        private Long createdBy;
        private Long completedBy;
        private Long closedBy;
        private Long modifiedBy;
        private LocalDateTime lastModifiedDate;
        private LocalDateTime estStartTime;
        private LocalDateTime estCompletionTime;
        private String orderBookRef;
        private String proposalNumber;
        private String purchaseOrderNumber;
        private String location;
        private String type;
        private String projectType;
        private String clientPartner;
        private String category;
        private Integer estHours;
        private Integer estToolHours;
        private Integer estCost;
        private Integer estHourlyRate;
        /**
         * Estimates keyed by service line, each an open map of named values.
         */
        private Map<String, Map<String, Object>> serviceLineEstimate;
        private String projectEstimate;
        private String status;
        private Long userTeamId;
        private Long owner;
        private String accountName;
        private String teamName;
        private List<String> clientNames;
        private Boolean shared;
        private Boolean archived;
        private Boolean favorite;
        private String productName;
        private String capexOpex;
        /**
         * Three independent restriction sets, by employee id, by skill name and by team id; sets
         * keep each entry once.
         */
        private Set<Long> restrictedByEmployeeIds;
        private Set<String> restrictedByEmployeeSkills;
        private Set<Long> restrictedByUserTeamIds;
    }

    /**
     * A project with the task and activity figures of a summary select.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    @SuperBuilder
    @NoArgsConstructor
    public static class ProjectTaskSummaryInfo extends ProjectInfo {
        /**
         * Minute totals are kept apart from the hour totals below, so units must not be mixed when
         * adding them up.
         */
        private Long billableMins;
        private Long nonBillableMins;
        private Long actualHours;
        private Long actualDurationInMins;
        private Long completedTaskCount;
        private Integer taskTotalCount;
        private List<String> taskIds;
        /**
         * TaskInfo has value equality, so two infos with the same fields count as one entry in
         * this set.
         */
        private Set<TaskModel.TaskInfo> taskInfoList;
        private List<Long> contributors;
        private List<String> taskServiceLines;
    }
}
