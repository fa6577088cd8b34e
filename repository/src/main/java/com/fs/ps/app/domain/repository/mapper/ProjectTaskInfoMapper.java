/*
 * Maps one R2DBC result row to a project task summary, reading fixed project columns with row.get
 * and optional aggregate and task columns through the inherited mapIfExist. Comma-separated
 * columns are split into lists or sets by ModelItemMapper, and the serviceLineEstimate column
 * holds a JSON string that the injected JsonUtils parses into a map of maps. Integer flag columns
 * become booleans through Mapper.toBoolean. getTaskInfoList adds at most one task per row, built
 * from task-prefixed columns and paired with the project's own restriction columns.
 */
package com.fs.ps.app.domain.repository.mapper;

import com.fs.ps.app.common.mapper.Mapper;
import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.model.project.TaskModel;
import com.fs.ps.app.domain.repository.utils.JsonUtils;
import com.fs.ps.app.domain.repository.utils.ModelItemMapper;

import io.r2dbc.spi.Row;
import io.r2dbc.spi.RowMetadata;

import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * As a Spring bean this mapper is created once and shared, so it keeps no per-row state; each
 * apply call builds everything from its arguments alone.
 */
@Component
public class ProjectTaskInfoMapper extends BaseModelMapper implements BiFunction<Row, RowMetadata, ProjectModel.ProjectTaskSummaryInfo> {

    /**
     * Field-injected by Spring and used only to parse the serviceLineEstimate JSON column; it is
     * null if the class is built with new instead of taken from the context.
     */
    @Autowired
    private JsonUtils jsonUtils;

    /**
     * Builds a new summary per row. Columns read with row.get must appear in every query that uses
     * this mapper, while those read through mapIfExist may be left out, and the matching fields
     * then come from whatever mapIfExist returns for an absent key. Some builder names differ from
     * the column aliases: estStartTime reads estimatedStartTime, type reads projectSubType,
     * projectType reads type and location reads projectLocation. Changing a query alias therefore
     * means changing the matching string here.
     */
    @Override
    public ProjectModel.ProjectTaskSummaryInfo apply(Row row, RowMetadata rowMetadata) {

        // When mapping a select query, we need to check for the key before mapping it to the destination.
        // If you don't set it on the result set, and you try to get it, it will throw exception.

        return ProjectModel.ProjectTaskSummaryInfo.builder()
                .id(row.get("id", Long.class))
                .name(row.get("name", String.class))
                .code(row.get("code", String.class))
                .createdDate(row.get("createdDate", LocalDateTime.class))
                .createdBy(row.get("createdBy", Long.class))
                .completedBy(row.get("completedBy", Long.class))
                .closedBy(row.get("closedBy", Long.class))
                .modifiedBy(row.get("modifiedBy", Long.class))
                .lastModifiedDate(row.get("lastModifiedDate", LocalDateTime.class))
                .estStartTime(row.get("estimatedStartTime", LocalDateTime.class))
                .orderBookRef(row.get("orderBookRefNo", String.class))
                .proposalNumber(row.get("proposalNo", String.class))
                .location(row.get("projectLocation", String.class))
                .type(row.get("projectSubType", String.class))
                .projectType(row.get("type", String.class))
                .clientPartner(row.get("clientPartner", String.class))
                .category(row.get("category", String.class))
                .estHours(row.get("estHours", Integer.class))
                .estToolHours(row.get("estToolHours", Integer.class))
                .estCost(row.get("estCost", Integer.class))
                .estHourlyRate(row.get("estHourlyRate", Integer.class))
                .estCompletionTime(row.get("estimatedCompletionTime", LocalDateTime.class))
                .serviceLineEstimate(jsonUtils.convertStringToMapOfMap(row.get("serviceLineEstimate", String.class)))
                .status(row.get("status", String.class))
                .userTeamId(row.get("projectOwnerUserTeamId", Long.class))
                .owner(row.get("projectOwner", Long.class))
                .accountName(row.get("accountName", String.class))
                .teamName(row.get("teamName", String.class))
                .clientNames(ModelItemMapper.commaSeparatedToStringList(
                        mapIfExist(row, rowMetadata, "clientNames", String.class)))
                .shared(Mapper.toBoolean(row.get("shared", Integer.class)))
                .archived(Mapper.toBoolean(row.get("archived", Integer.class)))
                .favorite(Mapper.toBoolean(mapIfExist(row, rowMetadata, "favorite", Integer.class)))
                .productName(row.get("productName", String.class))
                .capexOpex(row.get("capexOpex", String.class))
                .billableMins(mapIfExist(row, rowMetadata, "billableMins", Long.class))
                .nonBillableMins(mapIfExist(row, rowMetadata, "nonBillableMins", Long.class))
                .actualHours(mapIfExist(row, rowMetadata, "actualHours", Long.class))
                .actualDurationInMins(mapIfExist(row, rowMetadata, "actualDurationInMins", Long.class))
                .completedTaskCount(mapIfExist(row, rowMetadata, "completedTaskCount", Long.class))
                .taskTotalCount(mapIfExist(row, rowMetadata, "taskTotalCount", Integer.class))
                .taskIds(ModelItemMapper.commaSeparatedToStringList(
                        mapIfExist(row, rowMetadata, "taskIds", String.class)))
                .taskInfoList(getTaskInfoList(row, rowMetadata))
                .contributors(ModelItemMapper.commaSeparatedToLongList(
                        mapIfExist(row, rowMetadata, "contributors", String.class)))
                // Get the task's service lines
                .taskServiceLines(ModelItemMapper.commaSeparatedToStringList(
                        mapIfExist(row, rowMetadata, "taskServiceLines", String.class)))
                .restrictedByEmployeeIds(ModelItemMapper.commaSeparatedToLongSet(
                                mapIfExist(row, rowMetadata, "restrictedByEmployeeIds", String.class)))
                .restrictedByEmployeeSkills(ModelItemMapper.commaSeparatedToStringSet(
                        mapIfExist(row, rowMetadata, "restrictedByEmployeeSkills", String.class)))
                .restrictedByUserTeamIds(ModelItemMapper.commaSeparatedToLongSet(
                        mapIfExist(row, rowMetadata, "restrictedByUserTeamIds", String.class)))
                .build();
    }

    /**
     * Returns null rather than an empty set when the row has no task, so taskInfoList on the
     * summary is null for project-only rows. Each row contributes a single task, and any set of
     * several tasks has to be built outside this method.
     */
    private Set<TaskModel.TaskInfo> getTaskInfoList(Row row, RowMetadata rowMetadata) {
        // Read through mapIfExist so that queries which select no task columns still map without
        // error.
        Long taskId = mapIfExist(row, rowMetadata, "taskId", Long.class);
        // A project row joined to no task carries a null taskId here, and that case takes the null
        // return below.
        if (Objects.nonNull(taskId)) {
            // Only rows that carry a task id get a task entry
            return new HashSet<>(Set.of(TaskModel.TaskInfo.builder()
                    .id(taskId)
                    .name(mapIfExist(row, rowMetadata, "taskName", String.class))
                    .serviceLine(mapIfExist(row, rowMetadata, "taskServiceLine", String.class))
                    .taskCategory(mapIfExist(row, rowMetadata, "taskCategory", String.class))
                    .createdDate(mapIfExist(row, rowMetadata, "taskCreatedDate", LocalDateTime.class))
                    .estStartTime(mapIfExist(row, rowMetadata, "taskEstStartTime", LocalDateTime.class))
                    .estCompletionTime(mapIfExist(row, rowMetadata, "taskEstCompletionTime", LocalDateTime.class))
                    .estDurationMins(mapIfExist(row, rowMetadata, "taskEstDurationMins", Long.class))
                    .status(mapIfExist(row, rowMetadata, "taskStatus", String.class))
                    .userTeamId(mapIfExist(row, rowMetadata, "taskOwnerUserTeamId", Long.class))
                    .restrictedByEmployeeIds(Mapper.removeUnwantedFromList(
                            ModelItemMapper.commaSeparatedToLongSet(
                                    mapIfExist(row, rowMetadata, "taskRestrictedByEmployeeIds", String.class)),
                            ModelItemMapper.commaSeparatedToLongSet(
                                    mapIfExist(row, rowMetadata, "restrictedByEmployeeIds", String.class))))
                    .restrictedByUserTeamIds(Mapper.removeUnwantedFromList(
                            ModelItemMapper.commaSeparatedToLongSet(
                                    mapIfExist(row, rowMetadata, "taskRestrictedByUserTeamIds", String.class)),
                            ModelItemMapper.commaSeparatedToLongSet(
                                    mapIfExist(row, rowMetadata, "restrictedByUserTeamIds", String.class))
                            )
                    )
                    .restrictedByEmployeeSkills(Mapper.removeUnwantedFromStringSet(
                            ModelItemMapper.commaSeparatedToStringSet(
                                    mapIfExist(row, rowMetadata, "taskRestrictedByEmployeeSkills", String.class)),
                            ModelItemMapper.commaSeparatedToStringSet(
                                    mapIfExist(row, rowMetadata, "restrictedByEmployeeSkills", String.class))
                            )
                    )
                    .build()));
        }
        // Also reached when the taskId column is absent from the query, not only when its value is
        // null.
        return null;
    }
}
