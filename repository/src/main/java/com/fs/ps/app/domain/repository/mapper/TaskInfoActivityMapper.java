/*
 * Maps one R2DBC row to a task summary that carries its project's and purchase order's details.
 * Task columns, together with taskActivityEmployeeIds, are read with row.get and so must be
 * selected by every query using this mapper. Project, purchase order, client and activity category
 * columns go through the inherited mapIfExist. Comma-separated columns are split into string lists
 * by ModelItemMapper, and the integer active column becomes a boolean through Mapper.toBoolean.
 */
package com.fs.ps.app.domain.repository.mapper;

import com.fs.ps.app.common.mapper.Mapper;
import com.fs.ps.app.domain.model.project.TaskModel;
import com.fs.ps.app.domain.repository.utils.ModelItemMapper;

import io.r2dbc.spi.Row;
import io.r2dbc.spi.RowMetadata;

import java.time.LocalDateTime;
import java.util.function.BiFunction;

import org.springframework.stereotype.Component;

/**
 * Has no fields, so the single Spring instance can map rows from any number of queries without
 * sharing state between them.
 */
@Component
public class TaskInfoActivityMapper extends BaseModelMapper implements BiFunction<Row, RowMetadata, TaskModel.TaskInfoProjectActivitySummaryInfo> {

    /**
     * A query that joins no project still maps, since every project and purchase order field is
     * read through mapIfExist. Dropping a task column such as name, status or userTeamId from the
     * select list makes row.get fail instead. Unlike ProjectTaskInfoMapper, the task columns here
     * carry no task prefix (estStartTime rather than taskEstStartTime), so the two mappers cannot
     * share one select list. row.get also converts each value to the requested class, so the hour
     * and count columns must come back as types the driver can turn into Long, and
     * taskActivityTotalCount into Integer.
     */
    @Override
    public TaskModel.TaskInfoProjectActivitySummaryInfo apply(Row row, RowMetadata rowMetadata) {

        // When mapping a select query, we need to check for the key before mapping it to the destination.
        // If you don't set it on the result set, and you try to get it, it will throw exception.
        return TaskModel.TaskInfoProjectActivitySummaryInfo.builder()
                .id(row.get("id", Long.class))
                .taskActivityEmployeeIds(ModelItemMapper.commaSeparatedToStringList(row.get("taskActivityEmployeeIds", String.class)))
                .taskActCategories(ModelItemMapper.commaSeparatedToStringList(mapIfExist(row, rowMetadata, "taskActCategories", String.class)))
                .projectId(mapIfExist(row, rowMetadata, "projectId", Long.class))
                .projectName(mapIfExist(row, rowMetadata, "projectName", String.class))
                .purchaseOrderNumber(mapIfExist(row, rowMetadata, "purchaseOrderNumber", String.class))
                .projectType(mapIfExist(row, rowMetadata, "projectType", String.class))
                .projectSubType(mapIfExist(row, rowMetadata, "projectSubType", String.class))
                .projectOwner(mapIfExist(row, rowMetadata, "projectOwner", Long.class))
                .projectCategory(mapIfExist(row, rowMetadata, "projectCategory", String.class))
                .projectStatus(mapIfExist(row, rowMetadata, "projectStatus", String.class))
                .accountName(mapIfExist(row, rowMetadata, "accountName", String.class))
                .teamName(mapIfExist(row, rowMetadata, "teamName", String.class))
                .clientNames(ModelItemMapper.commaSeparatedToStringList(mapIfExist(row, rowMetadata, "clientNames", String.class)))
                .proposalNumber(mapIfExist(row, rowMetadata, "proposalNumber", String.class))
                .clientPartner(mapIfExist(row, rowMetadata, "clientPartner", String.class))
                .purchaseOrderLoi(mapIfExist(row, rowMetadata, "purchaseOrderLoi", String.class))
                .projectComplexity(mapIfExist(row, rowMetadata, "projectComplexity", String.class))
                .projectTools(mapIfExist(row, rowMetadata, "projectTools", String.class))
                .purchaseOrderServiceCategory(mapIfExist(row, rowMetadata, "purchaseOrderServiceCategory",
                        String.class))
                .purchaseOrderSurveyType(mapIfExist(row, rowMetadata, "purchaseOrderSurveyType", String.class))
                .name(row.get("name", String.class))
                .serviceLine(row.get("serviceLine", String.class))
                .createdDate(row.get("createdDate", LocalDateTime.class))
                .estStartTime(row.get("estStartTime", LocalDateTime.class))
                .estCompletionTime(row.get("estCompletionTime", LocalDateTime.class))
                .billableHours(row.get("billableHours", Long.class))
                .nonBillableHours(row.get("nonBillableHours", Long.class))
                .actualHours(row.get("actualHours", Long.class))
                .estDurationMins(row.get("estDurationMins", Long.class))
                .completedTaskActivityCount(row.get("completedTaskActivityCount", Long.class))
                .taskActivityTotalCount(row.get("taskActivityTotalCount", Integer.class))
                .status(row.get("status", String.class))
                .active(Mapper.toBoolean(row.get("active", Integer.class)))
                .userTeamId(row.get("userTeamId", Long.class))
                .build();
    }
}
