/*
 * Task row of fs_task_model, linked to its project by projectId and carrying a service line, a
 * category and an estimate in minutes. TaskInfo is a plain view with its own restriction sets.
 * TaskInfoProjectActivitySummaryInfo extends that view with the fields of the owning project and
 * the activity figures of a summary select, and its equality also covers the inherited TaskInfo
 * fields.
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

@Data
@EqualsAndHashCode(callSuper = true)
@SuperBuilder
@NoArgsConstructor
@Table("fs_task_model")
public class TaskModel extends BaseProjectModel {

    private Long projectId;
    private String serviceLine;
    private String taskCategory;
    /**
     * Long here while TaskActivityModel keeps its estimate as Integer, so values passed between
     * them need converting.
     */
    private Long estDurationMins;

    @Data
    @SuperBuilder
    @NoArgsConstructor
    public static class TaskInfo {
        private Long id;
        private String name;
        private String serviceLine;
        private String taskCategory;
        private LocalDateTime createdDate;
        private LocalDateTime estStartTime;
        private LocalDateTime estCompletionTime;
        private Long estDurationMins;
        private String status;
        private Long userTeamId;
        private Set<Long> restrictedByEmployeeIds;
        private Set<Long> restrictedByUserTeamIds;
        private Set<String> restrictedByEmployeeSkills;
    }

    /**
     * A task with its project and the minutes of its activities; billableHours, nonBillableHours
     * and actualHours hold what their select columns give.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    @SuperBuilder
    @NoArgsConstructor
    public static class TaskInfoProjectActivitySummaryInfo extends TaskInfo {
        /**
         * Employee ids kept as text, as a select that joins them would give them.
         */
        private List<String> taskActivityEmployeeIds;
        private List<String> taskActCategories;
        private Long projectId;
        private String projectName;
        private String purchaseOrderNumber;
        private String projectType;
        private String projectSubType;
        private Long projectOwner;
        private String projectCategory;
        private String projectStatus;
        private String accountName;
        private String teamName;
        private List<String> clientNames;
        private String proposalNumber;
        private String clientPartner;
        private String purchaseOrderLoi;
        private String projectComplexity;
        private String projectTools;
        private String purchaseOrderServiceCategory;
        private String purchaseOrderSurveyType;
        /**
         * Despite the names, these three hold whatever the select's columns give, so their unit
         * depends on the query that fills them.
         */
        private Long billableHours;
        private Long nonBillableHours;
        private Long actualHours;
        private Long completedTaskActivityCount;
        private Integer taskActivityTotalCount;
        private Boolean active;
        private String userGroupName;
        /**
         * Open map for values that have no field of their own.
         */
        private Map<String, Object> additionalAttributes;
    }
}
