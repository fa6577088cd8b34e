/*
 * Holds the SQL text that a reactive repository layer runs against MySQL-style tables, grouped
 * into nested holder classes by table. Most entries are constants with named parameters such as
 * :itemId, :userTeamIds or :startDate, which the caller binds before running them. Names starting
 * with an underscore are base fragments that other constants or static methods extend by string
 * concatenation. Those bases stop inside a WHERE clause, so the extensions start with "and" and
 * put any GROUP BY last. Only the static methods build text at call time, and the ProjectQueries
 * methods among them use the private helper to expand id lists into FIND_IN_SET terms.
 */
package com.fs.ps.app.domain.repository.query;

import com.fs.ps.app.domain.utils.RepositoryUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Container only: every member is static, so callers reach a query as ReactiveQueries.Xxx.name and
 * never need an instance.
 */
public final class ReactiveQueries {

    /**
     * Builds one FIND_IN_SET(id, column) test per id and joins them with " OR ", so the whole
     * expression is true when any id appears in the comma-separated column. For ids [3, 7] and
     * "fspm.restricted_by_user_team_ids" it returns "FIND_IN_SET(3,
     * fspm.restricted_by_user_team_ids) OR FIND_IN_SET(7, fspm.restricted_by_user_team_ids)". An
     * empty list joins to an empty string, so callers that wrap the result in "AND ( ... OR ...)"
     * need at least one id to form a complete condition.
     */
    @NotNull
    private static String getFindInSetWithAList(List<Long> listOfIds, String columnName) {
        // Ids are Long values placed into the text directly rather than bound, so each term holds
        // only the number's decimal digits and sign, and a null element becomes the word null.
        return listOfIds.stream()
                .map(id -> "FIND_IN_SET(" + id + ", " + columnName + ")")
                .collect(Collectors.joining(" OR "));
    }

    public static class ItemAdditionalQueries {
        /**
         * Hard-deletes the single row whose primary key is bound to :itemId, unlike the select
         * queries in this class, which skip rows by their deleted column.
         */
        public static final String removeQuery = "delete " +
                " from fs_item_additional_model where id = :itemId ";
    }

    public static class ChecklistQueries {
        /**
         * Same hard delete by :itemId, applied to the checklist table.
         */
        public static final String removeQuery = "delete " +
                " from fs_checklist_model where id = :itemId ";
    }

    /**
     * Employee lookups: by team, by active flag, and the set of employees that count toward an
     * invoice.
     */
    public static final class EmployeeQueries {
        /**
         * Removes the employee row outright, so a soft-deleted row that other queries filter with
         * deleted = 0 is also erased here.
         */
        public static final String removeQuery = "delete " +
                " from fs_employee_model where id = :itemId ";

        /**
         * :teamIds is a collection expanded into the IN list, and soft-deleted employees (deleted
         * other than 0) are left out.
         */
        public static final String findByTeamIds = "select * from fs_employee_model where user_team_id in (:teamIds) and deleted = 0 ";

        /**
         * Three OR branches pick the employees billed for a cutoff: active rows with no
         * created_date, active rows created before the cutoff, and inactive rows last modified
         * after it. With the cutoff at the start of a month, an employee created earlier and still
         * active is included, one deactivated after the cutoff is still included, and an active
         * one created after the cutoff is not. There is no deleted filter, so any row that meets a
         * branch is returned.
         */
        public static final String findEmployeesForInvoice = "" +
                "select * from fs_employee_model " +
                "where (created_date is null " +
                "and active = 1) " +
                "or (created_date < :invoiceCutOffDate " +
                "and active = 1) " +
                "or (last_modified_date > :invoiceCutOffDate " +
                "and active = 0)";

        /**
         * Lists eleven columns instead of *, so whatever maps these rows gets only those fields.
         * Rows must match the bound :isActive value and have deleted = 0.
         */
        public static final String findByActive = "select id,name,active,deleted,user_team_id,user_access_id,email,designation,primary_skill,skills,primary_client from fs_employee_model where active=:isActive and deleted = 0 ";
    }

    public static final class AttendanceQueries {
        /**
         * Hard delete of one attendance record by :itemId.
         */
        public static final String removeQuery = "delete " +
                " from fs_user_attendance_model where id = :itemId ";


        /**
         * BETWEEN includes both ends, so a mark_time exactly equal to :startDate or :endDate is
         * returned. Rows can belong to any of the teams in :teamIds.
         */
        public static final String findByTeam = "select * from fs_user_attendance_model where user_team_id in (:teamIds) AND (mark_time BETWEEN :startDate AND :endDate)";


        /**
         * Same inclusive time window as findByTeam, but for a single employee bound as
         * :employeeId.
         */
        public static final String findByEmpIdAndDate = "select * from fs_user_attendance_model where employee_id =:employeeId AND (mark_time BETWEEN :startDate AND :endDate)";

    }

    public static final class BidRequestQueries {
        /**
         * Hard delete of one bid request by :itemId.
         */
        public static final String removeQuery = "delete " +
                " from fs_bid_request_model where id = :itemId ";


        /**
         * Ends with "where " and no condition, so a caller must append a complete condition before
         * the text is valid SQL.
         */
        public static final String _select = "select * " +
                " from fs_bid_request_model as fspom where ";


        /**
         * :userTeamIds expands into the IN list. There is no deleted filter on bid requests.
         */
        public static final String findAllByUserTeamId = "" +
                "select * " +
                " from fs_bid_request_model as fspom where user_team_id in (:userTeamIds)";

        /**
         * Returns bid requests that an employee either owns or created. The two IN lists use
         * separate parameter names, so the caller binds the ids twice, once as :employeeIds and
         * once as :employeeIds1.
         */
        public static final String findAllByEmployeeId = "" +
                "select * " +
                " from fs_bid_request_model as fspom where owner in (:employeeIds) or created_by in (:employeeIds1)";
    }


    public static final class PurchaseOrderQueries {
        /**
         * Hard delete of one purchase order by :itemId.
         */
        public static final String removeQuery = "delete " +
                " from fs_purchase_order_model where id = :itemId ";

        /**
         * Already filters out soft-deleted orders and ends after a closing parenthesis, so text
         * appended to it must start with "and".
         */
        public static final String _select = "select * " +
                " from fs_purchase_order_model as fspom where (fspom.deleted = 0) ";


        /**
         * Keeps orders that are not deleted, not archived (0 or NULL) and INPROGRESS, and that
         * either belong to one of the teams or list one in included_user_team_ids. With ids 3 and
         * 7, CONCAT_WS yields "3|7", so the pattern becomes (^|,)(3|7)(,|$). That matches "1,7,9"
         * but not "17", because each id must sit between a comma or string edge on both sides. A
         * value stored with spaces after its commas does not match.
         */
        public static final String findAllActiveByUserTeamId = "" +
                "select * " +
                " from fs_purchase_order_model as fspom where (fspom.deleted = 0) " +
                " and (fspom.archived = 0 or fspom.archived is null ) " +
                " and fspom.status in ('INPROGRESS') and (user_team_id in (:userTeamIds) or included_user_team_ids REGEXP CONCAT('(^|,)(', CONCAT_WS('|', :userTeamIds), ')(,|$)'))";
        /**
         * Only non-deleted orders whose sales_force_id is one of the bound :salesForceIds.
         */
        public static final String findAllBySalesForceIds = "" +
                "select * " +
                " from fs_purchase_order_model as fspom where (fspom.deleted = 0) " +
                " and sales_force_id in (:salesForceIds)";


        /**
         * Same team test as findAllActiveByUserTeamId, without the archived and status filters,
         * then a substring match of :searchTerm against name, po_number or proposal_no. Because
         * the term is wrapped in % on both sides, any % or _ inside it also acts as a LIKE
         * wildcard.
         */
        public static final String searchAllByUserTeamIdAndSearchTerm = "" +
                "select * " +
                " from fs_purchase_order_model as fspom where (fspom.deleted = 0) " +
                " and (user_team_id in (:userTeamIds) or included_user_team_ids REGEXP CONCAT('(^|,)(', CONCAT_WS('|', :userTeamIds), ')(,|$)')) " +
                "and " +
                " (name like CONCAT('%', :searchTerm, '%') or " +
                "po_number like  CONCAT('%', :searchTerm, '%') or " +
                "proposal_no like  CONCAT('%', :searchTerm, '%'))";


        /**
         * The three OR branches select orders whose estimated span touches the window: the order
         * starts inside it, covers all of it, or ends inside it. For a window from day 10 to day
         * 20, an order from 12 to 30 matches the first branch, 5 to 25 the second, 2 to 15 the
         * third, and 2 to 8 none. For rows whose start is not after their completion, this is the
         * same as start <= :endDate and completion >= :startDate. A NULL time fails every
         * comparison, so such rows never match.
         */
        public static final String findByUserTeamIdAndBetweenDates = "" +
                "select * " +
                " from fs_purchase_order_model as fspom where (fspom.deleted = 0) " +
                " and ((fspom.est_start_time >=:startDate and fspom.est_start_time <=:endDate) " +
                "or (fspom.est_start_time <=:startDate and fspom.est_completion_time >=:endDate) " +
                "or (fspom.est_completion_time >=:startDate and fspom.est_completion_time <=:endDate))" +
                " and user_team_id in (:userTeamIds)";
    }


    /**
     * Project queries. Several full SELECT texts join tasks to their projects, and a base
     * aggregate fragment gets extra filters and GROUP BY clauses from the methods below.
     */
    public static final class ProjectQueries {
        /**
         * Hard delete of one project by :itemId.
         */
        public static final String removeQuery = "delete " +
                " from fs_project_model where id = :itemId ";

        /**
         * Project column list with camelCase aliases and no FROM clause. It ends with a trailing
         * comma, so whatever follows must add at least one more select expression before FROM.
         * shared is 1 when restricted_by_user_team_ids holds any value, even an empty string, and
         * 0 only when it is NULL.
         */
        public static final String _selectProjectProperties = "SELECT " +
                "fspm.id, " +
                "fspm.name, " +
                "fspm.code, " +
                "fspm.order_book_ref_no as orderBookRefNo, " +
                "fspm.proposal_no as proposalNo, " +
                "fspm.sub_type as projectSubType, " +
                "fspm.type, " +
                "fspm.account_name as accountName, " +
                "fspm.team_name as teamName, " +
                "fspm.client_names as clientNames, " +
                "fspm.client_partner as clientPartner, " +
                "fspm.category as category, " +
                "fspm.project_location as projectLocation, " +
                "fspm.created_date as createdDate, " +
                "fspm.created_by as createdBy, " +
                "fspm.modified_by as modifiedBy, " +
                "fspm.completed_by as completedBy, " +
                "fspm.closed_by as closedBy, " +
                "fspm.last_modified_date as lastModifiedDate, " +
                "fspm.est_start_time as estimatedStartTime, " +
                "fspm.est_completion_time as estimatedCompletionTime, " +
                "fspm.status, " +
                "fspm.user_team_id as projectOwnerUserTeamId, " +
                "fspm.owner as projectOwner, " +
                "fspm.archived as archived, " +
                "fspm.est_hours as estHours," +
                "fspm.est_tool_hours as estToolHours," +
                "fspm.est_cost as estCost," +
                "fspm.est_hourly_rate as estHourlyRate," +
                "fspm.service_line_estimate as serviceLineEstimate, " +
                "fspm.product_name as productName," +
                "fspm.capex_opex as capexOpex," +
                "   " +
                " CASE        WHEN  fspm.restricted_by_user_team_ids IS NULL THEN 0        ELSE 1    END AS shared,   " +
                " fspm.restricted_by_user_ids  AS restrictedByEmployeeIds,   " +
                " fspm.restricted_by_user_skills  AS restrictedByEmployeeSkills,   " +
                " fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds," +

                "";

        /**
         * Returns one row per task, with its project's columns beside it. Despite the LEFT JOIN,
         * the WHERE tests on fspm drop tasks with no project, since a NULL status fails the IN
         * test. Project and task must both be INPROGRESS and not deleted, the project must not be
         * archived, and each must overlap the :startDate–:endDate window in the same three-branch
         * way as the purchase order query. The employee filter passes a row when a
         * restricted_by_user_ids list is NULL or contains :employeeId. For example, with "4,9,12"
         * and employee 9, FIND_IN_SET returns 2, which is true. An empty-string list is not NULL
         * and contains nothing, so it hides the row.
         */
        public static final String _findProjectsWithTasksList = "SELECT " +
                "fspm.id, " +
                "fspm.name, " +
                "fspm.code, " +
                "fspm.order_book_ref_no as orderBookRefNo, " +
                "fspm.proposal_no as proposalNo, " +
                "fspm.sub_type as projectSubType, " +
                "fspm.type, " +
                "fspm.account_name as accountName, " +
                "fspm.team_name as teamName, " +
                "fspm.client_names as clientNames, " +
                "fspm.client_partner as clientPartner, " +
                "fspm.category as category, " +
                "fspm.project_location as projectLocation, " +
                "fspm.created_date as createdDate, " +
                "fspm.created_by as createdBy, " +
                "fspm.modified_by as modifiedBy, " +
                "fspm.completed_by as completedBy, " +
                "fspm.closed_by as closedBy, " +
                "fspm.last_modified_date as lastModifiedDate, " +
                "fspm.est_start_time as estimatedStartTime, " +
                "fspm.est_completion_time as estimatedCompletionTime, " +
                "fspm.status, " +
                "fspm.user_team_id as projectOwnerUserTeamId, " +
                "fspm.owner as projectOwner, " +
                "fspm.archived as archived, " +
                "fspm.est_hours as estHours," +
                "fspm.est_tool_hours as estToolHours," +
                "fspm.est_cost as estCost," +
                "fspm.est_hourly_rate as estHourlyRate," +
                "fspm.service_line_estimate as serviceLineEstimate, " +
                "fspm.product_name as productName," +
                "fspm.capex_opex as capexOpex," +
                "   " +
                " CASE        WHEN  fspm.restricted_by_user_team_ids IS NULL THEN 0        ELSE 1    END AS shared,   " +
                " fspm.restricted_by_user_ids  AS restrictedByEmployeeIds,   " +
                " fspm.restricted_by_user_skills  AS restrictedByEmployeeSkills,   " +
                " fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds, " +
                "    " +
                "fstm.id AS taskId,   " +
                " fstm.name AS taskName,   " +
                " fstm.service_line AS taskServiceLine,   " +
                " fstm.task_category AS taskCategory,   " +
                " fstm.created_date AS taskCreatedDate,   " +
                " fstm.est_start_time AS taskEstStartTime,   " +
                " fstm.est_completion_time AS taskEstCompletionTime,   " +
                " fstm.est_duration_mins AS taskEstDurationMins,   " +
                " fstm.status AS taskStatus,   " +
                " fstm.user_team_id AS taskOwnerUserTeamId,   " +
                " fstm.restricted_by_user_ids AS taskRestrictedByEmployeeIds,   " +
                " fstm.restricted_by_user_skills AS taskRestrictedByEmployeeSkills,   " +
                " fstm.restricted_by_user_team_ids AS taskRestrictedByUserTeamIds   " +
                "FROM   " +
                " fs_task_model fstm       " +
                " LEFT JOIN   " +
                " fs_project_model fspm   " +
                " ON fspm.id = fstm.project_id" +
                " WHERE   " +
                "   fspm.status in ('INPROGRESS') AND " +
                "    fstm.status in ('INPROGRESS')   " +
                "   AND fspm.archived = 0   " +
                "   AND fspm.deleted = 0   " +
                "   AND fstm.deleted = 0   " +
                "       " +
                "   AND ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate) or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate))   " +
                " AND ((fstm.est_start_time >=:startDate and fstm.est_start_time <=:endDate) or (fstm.est_start_time <=:startDate and fstm.est_completion_time >=:endDate) or (fstm.est_completion_time >=:startDate and fstm.est_completion_time <=:endDate))       " +
                "     " +
                "  AND (FIND_IN_SET(:employeeId, fspm.restricted_by_user_ids)       " +
                "  OR fspm.restricted_by_user_ids IS NULL)         AND (FIND_IN_SET(:employeeId, fstm.restricted_by_user_ids)" +
                "  OR fstm.restricted_by_user_ids IS NULL) " +
                "";


        /**
         * Same rows and filters as _findProjectsWithTasksList plus a team restriction on both
         * levels. The task and the project must each have a NULL restricted_by_user_team_ids or
         * one that lists :userTeamId, so a restriction on either side that omits the team drops
         * the row.
         */
        public static final String findAllProjectsWithTasksList = "SELECT " +
                "fspm.id, " +
                "fspm.name, " +
                "fspm.code, " +
                "fspm.order_book_ref_no as orderBookRefNo, " +
                "fspm.proposal_no as proposalNo, " +
                "fspm.sub_type as projectSubType, " +
                "fspm.type, " +
                "fspm.account_name as accountName, " +
                "fspm.team_name as teamName, " +
                "fspm.client_names as clientNames, " +
                "fspm.client_partner as clientPartner, " +
                "fspm.category as category, " +
                "fspm.project_location as projectLocation, " +
                "fspm.created_date as createdDate, " +
                "fspm.created_by as createdBy, " +
                "fspm.modified_by as modifiedBy, " +
                "fspm.completed_by as completedBy, " +
                "fspm.closed_by as closedBy, " +
                "fspm.last_modified_date as lastModifiedDate, " +
                "fspm.est_start_time as estimatedStartTime, " +
                "fspm.est_completion_time as estimatedCompletionTime, " +
                "fspm.status, " +
                "fspm.user_team_id as projectOwnerUserTeamId, " +
                "fspm.owner as projectOwner, " +
                "fspm.archived as archived, " +
                "fspm.est_hours as estHours," +
                "fspm.est_tool_hours as estToolHours," +
                "fspm.est_cost as estCost," +
                "fspm.est_hourly_rate as estHourlyRate," +
                "fspm.service_line_estimate as serviceLineEstimate, " +
                "fspm.product_name as productName," +
                "fspm.capex_opex as capexOpex," +
                "   " +
                " CASE        WHEN  fspm.restricted_by_user_team_ids IS NULL THEN 0        ELSE 1    END AS shared,   " +
                " fspm.restricted_by_user_ids  AS restrictedByEmployeeIds,   " +
                " fspm.restricted_by_user_skills  AS restrictedByEmployeeSkills,   " +
                " fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds, "+
                "    " +
                "fstm.id AS taskId,   " +
                " fstm.name AS taskName,   " +
                " fstm.service_line AS taskServiceLine,   " +
                " fstm.task_category AS taskCategory,   " +
                " fstm.created_date AS taskCreatedDate,   " +
                " fstm.est_start_time AS taskEstStartTime,   " +
                " fstm.est_completion_time AS taskEstCompletionTime,   " +
                " fstm.est_duration_mins AS taskEstDurationMins,   " +
                " fstm.status AS taskStatus,   " +
                " fstm.user_team_id AS taskOwnerUserTeamId,   " +
                " fstm.restricted_by_user_ids AS taskRestrictedByEmployeeIds,   " +
                " fstm.restricted_by_user_skills AS taskRestrictedByEmployeeSkills,   " +
                " fstm.restricted_by_user_team_ids AS taskRestrictedByUserTeamIds   " +
                "FROM   " +
                " fs_task_model fstm       " +
                " LEFT JOIN   " +
                " fs_project_model fspm   " +
                " ON fspm.id = fstm.project_id" +
                " WHERE   " +
                "   fspm.status in ('INPROGRESS') AND " +
                "    fstm.status in ('INPROGRESS')   " +
                "   AND fspm.archived = 0   " +
                "   AND fspm.deleted = 0   " +
                "   AND fstm.deleted = 0   " +
                "       " +
                "   AND ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate) or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate))   " +
                " AND ((fstm.est_start_time >=:startDate and fstm.est_start_time <=:endDate) or (fstm.est_start_time <=:startDate and fstm.est_completion_time >=:endDate) or (fstm.est_completion_time >=:startDate and fstm.est_completion_time <=:endDate))       " +
                "     " +
                "  AND (FIND_IN_SET(:employeeId, fspm.restricted_by_user_ids)       " +
                "  OR fspm.restricted_by_user_ids IS NULL)         AND (FIND_IN_SET(:employeeId, fstm.restricted_by_user_ids)" +
                "  OR fstm.restricted_by_user_ids IS NULL)   " +
                "  " +
                "AND (FIND_IN_SET(:userTeamId,   " +
                "            fstm.restricted_by_user_team_ids)         " +
                "OR fstm.restricted_by_user_team_ids IS NULL)         AND (FIND_IN_SET(:userTeamId,   " +
                "            fspm.restricted_by_user_team_ids)         " +
                "OR fspm.restricted_by_user_team_ids IS NULL) " +
                "";


        /**
         * Same base as findAllProjectsWithTasksList, but the team test is one OR over three
         * checks: the task's team list names :userTeamId, the project's list names it, or the task
         * is owned by that team. Unlike findAllProjectsWithTasksList, a row with both lists NULL
         * passes only through task ownership, so unrestricted tasks owned by other teams are
         * excluded.
         */
        public static final String findUserTeamProjectsWithTasksList = "SELECT " +
                "fspm.id, " +
                "fspm.name, " +
                "fspm.code, " +
                "fspm.order_book_ref_no as orderBookRefNo, " +
                "fspm.proposal_no as proposalNo, " +
                "fspm.sub_type as projectSubType, " +
                "fspm.type, " +
                "fspm.account_name as accountName, " +
                "fspm.team_name as teamName, " +
                "fspm.client_names as clientNames, " +
                "fspm.client_partner as clientPartner, " +
                "fspm.category as category, " +
                "fspm.project_location as projectLocation, " +
                "fspm.created_date as createdDate, " +
                "fspm.created_by as createdBy, " +
                "fspm.modified_by as modifiedBy, " +
                "fspm.completed_by as completedBy, " +
                "fspm.closed_by as closedBy, " +
                "fspm.last_modified_date as lastModifiedDate, " +
                "fspm.est_start_time as estimatedStartTime, " +
                "fspm.est_completion_time as estimatedCompletionTime, " +
                "fspm.status, " +
                "fspm.user_team_id as projectOwnerUserTeamId, " +
                "fspm.owner as projectOwner, " +
                "fspm.archived as archived, " +
                "fspm.est_hours as estHours," +
                "fspm.est_tool_hours as estToolHours," +
                "fspm.est_cost as estCost," +
                "fspm.est_hourly_rate as estHourlyRate," +
                "fspm.service_line_estimate as serviceLineEstimate, " +
                "fspm.product_name as productName," +
                "fspm.capex_opex as capexOpex," +
                "   " +
                " CASE        WHEN  fspm.restricted_by_user_team_ids IS NULL THEN 0        ELSE 1    END AS shared,   " +
                " fspm.restricted_by_user_ids  AS restrictedByEmployeeIds,   " +
                " fspm.restricted_by_user_skills  AS restrictedByEmployeeSkills,   " +
                " fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds, "+
                "    " +
                "fstm.id AS taskId,   " +
                " fstm.name AS taskName,   " +
                " fstm.service_line AS taskServiceLine,   " +
                " fstm.task_category AS taskCategory,   " +
                " fstm.created_date AS taskCreatedDate,   " +
                " fstm.est_start_time AS taskEstStartTime,   " +
                " fstm.est_completion_time AS taskEstCompletionTime,   " +
                " fstm.est_duration_mins AS taskEstDurationMins,   " +
                " fstm.status AS taskStatus,   " +
                " fstm.user_team_id AS taskOwnerUserTeamId,   " +
                " fstm.restricted_by_user_ids AS taskRestrictedByEmployeeIds,   " +
                " fstm.restricted_by_user_skills AS taskRestrictedByEmployeeSkills,   " +
                " fstm.restricted_by_user_team_ids AS taskRestrictedByUserTeamIds   " +
                "FROM   " +
                " fs_task_model fstm       " +
                " LEFT JOIN   " +
                " fs_project_model fspm   " +
                " ON fspm.id = fstm.project_id" +
                " WHERE   " +
                "   fspm.status in ('INPROGRESS') AND " +
                "    fstm.status in ('INPROGRESS')   " +
                "   AND fspm.archived = 0   " +
                "   AND fspm.deleted = 0   " +
                "   AND fstm.deleted = 0   " +
                "       " +
                "   AND ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate) or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate))   " +
                " AND ((fstm.est_start_time >=:startDate and fstm.est_start_time <=:endDate) or (fstm.est_start_time <=:startDate and fstm.est_completion_time >=:endDate) or (fstm.est_completion_time >=:startDate and fstm.est_completion_time <=:endDate))       " +
                "     " +
                "  AND (FIND_IN_SET(:employeeId, fspm.restricted_by_user_ids)       " +
                "  OR fspm.restricted_by_user_ids IS NULL)         AND (FIND_IN_SET(:employeeId, fstm.restricted_by_user_ids)" +
                "  OR fstm.restricted_by_user_ids IS NULL)   " +
                "  " +
                "AND (FIND_IN_SET(:userTeamId,   " +
                "            fstm.restricted_by_user_team_ids)         " +
                "OR FIND_IN_SET(:userTeamId,   " +
                "            fspm.restricted_by_user_team_ids)        " +
                "OR fstm.user_team_id in (:userTeamId))" +
                "";


        /**
         * Base for the per-project summary rows. It LEFT JOINs non-deleted tasks and non-deleted
         * or NULL-flagged activities, so a project with no tasks still appears, with zero sums and
         * empty GROUP_CONCATs. Only activities with a recorded_end_time add to the minute sums.
         * actualHours is the rounded hour count, so 150 minutes gives 150 / 60 = 2.5 and rounds to
         * 3. favorite comes from a correlated subquery on the project and :employeeIds, so that
         * parameter must always be bound. The text ends inside WHERE with no GROUP BY, so callers
         * append filters and then "group by fspm.id"; without a GROUP BY the aggregates would fold
         * every project into one row.
         */
        public static final String _findProjectList = "SELECT " +
                "fspm.id, " +
                "fspm.name, " +
                "fspm.code, " +
                "fspm.order_book_ref_no as orderBookRefNo, " +
                "fspm.proposal_no as proposalNo, " +
                "fspm.sub_type as projectSubType, " +
                "fspm.type, " +
                "fspm.account_name as accountName, " +
                "fspm.team_name as teamName, " +
                "fspm.client_names as clientNames, " +
                "fspm.client_partner as clientPartner, " +
                "fspm.category as category, " +
                "fspm.project_location as projectLocation, " +
                "fspm.created_date as createdDate, " +
                "fspm.created_by as createdBy, " +
                "fspm.modified_by as modifiedBy, " +
                "fspm.completed_by as completedBy, " +
                "fspm.closed_by as closedBy, " +
                "fspm.last_modified_date as lastModifiedDate, " +
                "fspm.est_start_time as estimatedStartTime, " +
                "fspm.est_completion_time as estimatedCompletionTime, " +
                "fspm.status, " +
                "fspm.user_team_id as projectOwnerUserTeamId, " +
                "fspm.owner as projectOwner, " +
                "fspm.archived as archived, " +
                "fspm.est_hours as estHours," +
                "fspm.est_tool_hours as estToolHours," +
                "fspm.est_cost as estCost," +
                "fspm.est_hourly_rate as estHourlyRate," +
                "fspm.service_line_estimate as serviceLineEstimate, " +
                "fspm.product_name as productName," +
                "fspm.capex_opex as capexOpex," +
                "   " +
                " CASE        WHEN  fspm.restricted_by_user_team_ids IS NULL THEN 0        ELSE 1    END AS shared,   " +
                " fspm.restricted_by_user_ids  AS restrictedByEmployeeIds,   " +
                " fspm.restricted_by_user_skills  AS restrictedByEmployeeSkills,   " +
                " fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds," +
                "sum(case when (fstam.task_activity_type = 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as billableMins, " +
                        "sum(case when (fstam.task_activity_type != 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as nonBillableMins," +
                        "sum(case when fstam.recorded_end_time is not null then fstam.duration_mins else 0 end) as actualDurationInMins," +
                        "round(sum(case when fstam.recorded_end_time is not null then fstam.duration_mins else 0 end) / 60 ,0) as actualHours," +
                        "sum(case when (fstm.status = 'COMPLETED') then 1 else 0 end) as completedTaskCount," +
                        "count(fstm.id) taskTotalCount," +
                        "(select favorite from fs_project_employee_fav_model where (fspm.id = project_id AND employee_id IN (:employeeIds))) as favorite,"  +
                        " GROUP_CONCAT(fstm.id) as taskIds,"  +
                        " GROUP_CONCAT(distinct fstm.user_team_id) as availableUserTeamsIds, " +
                        " GROUP_CONCAT(distinct fstam.employee_id) as contributors," +
                        " GROUP_CONCAT(distinct fstm.service_line) as taskServiceLines" +
                        " from fs_project_model fspm " +
                        "left join fs_task_model fstm " +
                        "on fspm.id  = fstm.project_id and (fstm.deleted = 0) " +
                        "left join fs_task_activity_model fstam " +
                        "on fstm.id = fstam.task_id and (fstam.deleted = 0 or fstam.deleted is null) " +
                        " where fspm.deleted = 0 ";

        /**
         * Adds the three-branch overlap test on the project's estimated start and completion
         * against :startDate and :endDate. The text still ends inside WHERE, so further clauses
         * and the GROUP BY come after it.
         */
        public static final String _findProjectListWithDuration = _findProjectList +
                " and ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate) or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate)) ";



        /**
         * Adds the purchase order filter and a team test, then groups by project. The order id is
         * written into the text rather than bound, so a null argument produces "= null", which
         * matches no row. The team test passes when the project's restricted team list contains
         * any of userTeamIds, as expanded by the helper, or when the project is owned by a team in
         * :userTeamIds. The list therefore shapes the text and must also be bound under that name.
         */
        public static String findProjectListByPurchaseOrderNumber(List<Long> userTeamIds, Long purchaseOrderNumber) {
            return ReactiveQueries.ProjectQueries._findProjectList + " " +
                    " and fspm.purchase_order_id = " + purchaseOrderNumber +
                    "  AND (" +
                    "" + getFindInSetWithAList(userTeamIds, "fspm.restricted_by_user_team_ids")
                    + "" +
                    "        OR " +
                    "  " +
                    " fspm.user_team_id in (:userTeamIds)) " +
                    " group by fspm.id";
        }


        /**
         * Same as the overload above but with no team test, so every non-deleted project on that
         * purchase order is summarised, whatever its restrictions.
         */
        public static String findProjectListByPurchaseOrderNumber(Long purchaseOrderNumber) {
            return ReactiveQueries.ProjectQueries._findProjectList + " " +
                    " and fspm.purchase_order_id = " + purchaseOrderNumber + " " +
                    " group by fspm.id";
        }

        /**
         * Returns at most 1000 projects whose name or description contains :searchQuery, newest
         * last_modified_date first, with no deleted filter.
         */
        public static final String searchQuery =
                "select * from fs_project_model " +
                        "where (name like CONCAT('%', :searchQuery, '%') or description like  CONCAT('%', :searchQuery, '%')) order by last_modified_date desc limit 1000";

        /**
         * Uses the dated summary and admits a project when its team list contains any given id,
         * when the list is NULL, or when a given team owns it. The NULL branch is what separates
         * it from findProjectListByUserTeams, which leaves unrestricted projects of other teams
         * out.
         */
        public static String findAllProjectListByUserTeams(List<Long> userTeamIds) {

            return _findProjectListWithDuration + " " +
                    " AND (" +
                    "" + getFindInSetWithAList(userTeamIds, "fspm.restricted_by_user_team_ids")
                    + "" +
                    "        OR fspm.restricted_by_user_team_ids IS NULL " +
                    "OR  " +
                    "  " +
                    " fspm.user_team_id in (:userTeamIds)) " +
                    " group by fspm.id";
        }

        /**
         * Restricts to projects owned by the bound :userTeamIds and groups by project, activity
         * employee and task service line. A project that two employees worked on in one service
         * line therefore yields two rows, and each row's sums cover only that employee's
         * activities in that line.
         */
        public static String findAllProjectListGroupByUserTeamsByEmployees(List<Long> userTeamIds) {
            return _findProjectListWithDuration + " " +
                    " AND " +
                    "  " +
                    " fspm.user_team_id in (:userTeamIds) " +
                    " group by fspm.id, fstam.employee_id, fstm.service_line";
        }

        /**
         * Dated summary in which a project passes when its restricted team list contains any given
         * id or when a given team owns it. Unrestricted projects owned by other teams are not
         * returned.
         */
        public static String findProjectListByUserTeams(List<Long> userTeamIds) {

            return _findProjectListWithDuration + " " +
                    " AND (" +
                    "" + getFindInSetWithAList(userTeamIds, "fspm.restricted_by_user_team_ids")
                    + "" +
                    "        OR " +
                    "  " +
                    " fspm.user_team_id in (:userTeamIds)) " +
                    " group by fspm.id";
        }

        /**
         * Relies on findProjectListByUserTeams ending with "group by fspm.id": appending ",
         * fspm.user_team_id" extends that GROUP BY list rather than starting a new clause.
         */
        public static String findProjectListByUserTeamsGroupByUserTeam(List<Long> userTeamIds) {
            return findProjectListByUserTeams(userTeamIds) + ", fspm.user_team_id";
        }

        /**
         * The filter on fstam.employee_id sits in WHERE, so projects with no activity by those
         * employees drop out, and the sums cover only their activities. :employeeIds1 is separate
         * from the :employeeIds used by the favorite subquery, so the two are bound independently.
         */
        public static final String findProjectListByEmployeeIds = _findProjectListWithDuration +
                " and fstam.employee_id in (:employeeIds1) " +
                " group by fspm.id";


        /**
         * Builds the undated summary with the same team test as findProjectListByUserTeams, then a
         * LIKE on the chosen project column. For searchField "po_number" and term "12", the tail
         * reads "fspm.po_number like '%12%' group by fspm.id".
         */
        public static String searchProjectListByUserTeamsAndSearchTerms(List<Long> userTeamIds, String searchField, String searchTerm) {
            // both values are spliced into the SQL text: keep the column name to identifier characters and escape the literal
            String safeSearchField = searchField == null ? null : searchField.replaceAll("[^A-Za-z0-9_]", "");
            // Backslashes are doubled and single quotes doubled, so a\b'c becomes a\\b''c inside
            // the literal. % and _ are left as they are and still act as wildcards, and a null
            // term passes through as the text null.
            String safeSearchTerm = searchTerm == null ? null : searchTerm.replace("\\", "\\\\").replace("'", "''");
            return ReactiveQueries.ProjectQueries._findProjectList + " " +
                    " AND (" +
                    "" + getFindInSetWithAList(userTeamIds, "fspm.restricted_by_user_team_ids")
                    + "" +
                    "        OR " +
                    "  " +
                    " fspm.user_team_id in (:userTeamIds)) " +
                    " and " +
                    " fspm." + safeSearchField + " like '%" + safeSearchTerm + "%' group by fspm.id";
        }
    }

    /**
     * Task queries. Two select lists aggregate each task's activities, with or without project and
     * purchase order columns, and the rest add filters and GROUP BY.
     */
    public static final class TaskQueries {
        /**
         * Hard delete of one task by :itemId.
         */
        public static final String removeQuery = "delete " +
                " from fs_task_model where id = :itemId ";

        /**
         * Lists the id and name of every non-deleted task in the project bound to :projectId.
         * Grouping by the task id keeps one row per task.
         */
        public static final String findRecurrableTasks = "SELECT " +
                "    " +
                "fstm.id,   " +
                "fstm.name " +
                "    FROM   " +
                "    " +
                "fs_task_model fstm    " +
                "        where fstm.deleted=0 and fstm.project_id=:projectId  " +
                "" +
                "    GROUP BY fstm.id";

        /**
         * Task columns plus activity aggregates, with no FROM clause, so a caller supplies the
         * joins, filters and GROUP BY. billableHours and nonBillableHours are sums of
         * duration_mins; only actualHours is divided by 60 and rounded. Each CASE repeats
         * fstam.deleted = 0 so that deleted activities add nothing even when the join keeps them.
         */
        public static final String _findTaskListSelect = "SELECT " +
                "    " +
                "fstm.id,   " +
                "fstm.name,  " +
                "fstm.service_line as serviceLine, " +
                "fstm.created_date as createdDate, " +
                "fstm.est_start_time as estStartTime, " +
                "fstm.est_duration_mins AS estDurationMins,  " +
                "fstm.est_completion_time as estCompletionTime," +
                " fstm.status," +
                " fstm.active, " +
                " fstm.deleted," +
                " fstm.user_team_id as userTeamId," +

                " SUM(CASE  " +
                "       WHEN   " +
                "           (fstam.task_activity_type = 'BILLABLE' and (fstam.deleted=0)  " +
                "               AND fstam.recorded_end_time IS NOT NULL) " +
                "       THEN   " +
                "           fstam.duration_mins  " +
                "       ELSE 0  " +
                "   END) AS billableHours, " +
                "    " +
                " SUM(CASE  " +
                "       WHEN   " +
                "           (fstam.task_activity_type != 'BILLABLE' and (fstam.deleted=0)  " +
                "                AND fstam.recorded_end_time IS NOT NULL) " +
                "       THEN   " +
                "           fstam.duration_mins  " +
                "       ELSE 0  " +
                "   END) AS nonBillableHours, " +
                " ROUND(SUM(CASE   " +
                "               WHEN fstam.recorded_end_time IS NOT NULL and (fstam.deleted=0) " +
                "      THEN fstam.duration_mins  " +
                "               ELSE 0 " +
                "           END) / 60, " +
                "           0) AS actualHours," +
                "" +
                "SUM(CASE       " +
                "        WHEN (fstam.status = 'COMPLETED' and fstam.deleted=0) THEN 1       " +
                " ELSE 0   " +
                "END) AS completedTaskActivityCount,    " +
                "COUNT(fstam.id) taskActivityTotalCount," +
                "GROUP_CONCAT(DISTINCT fstam.employee_id) AS taskActivityEmployeeIds, " +
                " GROUP_CONCAT(DISTINCT fstam.task_act_category) AS taskActCategories" +
                "";


        /**
         * Same select list as _findTaskListSelect with the FROM added. Activities join on task id
         * alone, so the deleted tests inside each CASE are what keep deleted activities out of the
         * sums. A task with no activities still appears, with zero sums. The text ends inside
         * WHERE with no GROUP BY, which later constants append.
         */
        public static final String _findTaskList = "SELECT " +
                "    " +
                "fstm.id,   " +
                "fstm.name,  " +
                "fstm.service_line as serviceLine, " +
                "fstm.created_date as createdDate, " +
                "fstm.est_start_time as estStartTime, " +
                "fstm.est_duration_mins AS estDurationMins,  " +
                "fstm.est_completion_time as estCompletionTime," +
                " fstm.status," +
                " fstm.active, " +
                " fstm.deleted," +
                " fstm.user_team_id as userTeamId," +

                " SUM(CASE  " +
                "       WHEN   " +
                "           (fstam.task_activity_type = 'BILLABLE' and (fstam.deleted=0)  " +
                "               AND fstam.recorded_end_time IS NOT NULL) " +
                "       THEN   " +
                "           fstam.duration_mins  " +
                "       ELSE 0  " +
                "   END) AS billableHours, " +
                "    " +
                " SUM(CASE  " +
                "       WHEN   " +
                "           (fstam.task_activity_type != 'BILLABLE' and (fstam.deleted=0)  " +
                "                AND fstam.recorded_end_time IS NOT NULL) " +
                "       THEN   " +
                "           fstam.duration_mins  " +
                "       ELSE 0  " +
                "   END) AS nonBillableHours, " +
                " ROUND(SUM(CASE   " +
                "               WHEN fstam.recorded_end_time IS NOT NULL and (fstam.deleted=0) " +
                "      THEN fstam.duration_mins  " +
                "               ELSE 0 " +
                "           END) / 60, " +
                "           0) AS actualHours," +
                "" +
                "SUM(CASE       " +
                "        WHEN (fstam.status = 'COMPLETED' and fstam.deleted=0) THEN 1       " +
                " ELSE 0   " +
                "END) AS completedTaskActivityCount,    " +
                "COUNT(fstam.id) taskActivityTotalCount," +
                "GROUP_CONCAT(DISTINCT fstam.employee_id) AS taskActivityEmployeeIds, " +
                " GROUP_CONCAT(DISTINCT fstam.task_act_category) AS taskActCategories" +
                " " +
                "FROM   " +
                "    " +
                "fs_task_model fstm    " +
                "" +
                "LEFT JOIN   " +
                "    " +
                "fs_task_activity_model fstam ON fstm.id = fstam.task_id " +
                "  WHERE fstm.deleted=0";

        /**
         * Extends the task aggregates with project and purchase order columns through two more
         * LEFT JOINs. The WHERE test fstam.deleted = 0 drops tasks that have no activity, since
         * NULL fails it, and it also filters deleted activities for the billableHours sum, whose
         * CASE has no deleted test of its own. The text ends with a space, so appended text may
         * start directly with "and".
         */
        public static final String _findTaskAndProjectListSelect = "SELECT " +
                "    " +
                "fstm.id,   " +
                "fstm.name,  " +
                "fstm.service_line as serviceLine, " +
                "fstm.created_date as createdDate, " +
                "fstm.est_start_time as estStartTime, " +
                "fstm.est_duration_mins AS estDurationMins,  " +
                "fstm.est_completion_time as estCompletionTime," +
                " fstm.status," +
                " fstm.active, " +
                " fstm.deleted," +
                " fstm.user_team_id as userTeamId," +

                " SUM(CASE  " +
                "       WHEN   " +
                "           (fstam.task_activity_type = 'BILLABLE'  " +
                "               AND fstam.recorded_end_time IS NOT NULL) " +
                "       THEN   " +
                "           fstam.duration_mins  " +
                "       ELSE 0  " +
                "   END) AS billableHours, " +
                "    " +
                " SUM(CASE  " +
                "       WHEN   " +
                "           (fstam.task_activity_type != 'BILLABLE' and (fstam.deleted=0)  " +
                "                AND fstam.recorded_end_time IS NOT NULL) " +
                "       THEN   " +
                "           fstam.duration_mins  " +
                "       ELSE 0  " +
                "   END) AS nonBillableHours, " +
                " ROUND(SUM(CASE   " +
                "               WHEN fstam.recorded_end_time IS NOT NULL and (fstam.deleted=0) " +
                "      THEN fstam.duration_mins  " +
                "               ELSE 0 " +
                "           END) / 60, " +
                "           0) AS actualHours," +
                "" +
                "SUM(CASE       " +
                "        WHEN (fstam.status = 'COMPLETED' and fstam.deleted=0) THEN 1       " +
                " ELSE 0   " +
                "END) AS completedTaskActivityCount,    " +
                "COUNT(fstam.id) taskActivityTotalCount," +
                "GROUP_CONCAT(DISTINCT fstam.employee_id) AS taskActivityEmployeeIds, " +
                " GROUP_CONCAT(DISTINCT fstam.task_act_category) AS taskActCategories, " +
                "fspm.id as projectId, " +
                "fspm.name as projectName, " +
                "fspm.code as projectCode, " +
                "fspm.proposal_no as proposalNumber, " +
                "fspm.po_number as purchaseOrderNumber, " +
                "fspm.sub_type as projectSubType, " +
                "fspm.type as projectType, " +
                "fspm.status as projectStatus, " +
                "fspm.account_name as accountName, " +
                "fspm.team_name as teamName, " +
                "fspm.client_names as clientNames, " +
                "fspm.client_partner as clientPartner, " +
                "fspm.category as projectCategory, " +
                "fspm.complexity as projectComplexity, " +
                "fspm.tool_names as projectTools, " +
                "fspm.project_location as projectLocation," +
                "fspom.loi as purchaseOrderLoi, " +
                "fspom.service_category as purchaseOrderServiceCategory," +
                "fspom.survey_type as purchaseOrderSurveyType" +
                " " +
                "FROM   " +
                "    " +
                "fs_task_model fstm    " +
                "" +
                "LEFT JOIN   " +
                "    " +
                "fs_task_activity_model fstam ON fstm.id = fstam.task_id " +
                "LEFT JOIN   " +
                "  fs_project_model fspm ON fspm.id = fstm.project_id  " +
                "LEFT JOIN   " +
                "  fs_purchase_order_model fspom ON fspom.id = fspm.purchase_order_id  " +
                "  WHERE fstm.deleted=0 and fstam.deleted=0 ";




        /**
         * Narrows _findTaskList to one project bound as :projectId and still has no GROUP BY, so
         * constants built on it append their own.
         */
        public static final String _findTaskListByProjectId = _findTaskList + " and fstm.project_id=:projectId ";



        /**
         * Groups by the task id, giving one summary row per non-deleted task of the project.
         */
        public static final String findTasksByProjectId = _findTaskListByProjectId + " " +
                " GROUP BY fstm.id";




        /**
         * Keeps tasks whose estimated span overlaps the :startDate–:endDate window, using the
         * three-branch test, and counts only activities booked to the bound teams. Grouping by
         * task and activity category gives one row per category per task, so a task with
         * activities in two categories returns two rows.
         */
        public static final String findTasksBetweenDatesAndGroupById = _findTaskAndProjectListSelect +
                "and ((fstm.est_start_time >=:startDate and fstm.est_start_time <=:endDate) or (fstm.est_start_time <=:startDate and fstm.est_completion_time >=:endDate) or (fstm.est_completion_time >=:startDate and fstm.est_completion_time <=:endDate)) " +
                "and fstam.user_team_id in (:userTeamIds) GROUP BY fstm.id, fstam.task_act_category";


        /**
         * Keeps a project's tasks when either an activity or the task itself belongs to one of the
         * teams. The two IN lists use separate names, :userTeamIds1 and :userTeamIds2, each bound
         * on its own. Because the test is in WHERE, the sums of a task kept only through its own
         * team still exclude activities of other teams.
         */
        public static final String findTasksByProjectIdAndUserTeamsIds = _findTaskListByProjectId +
                " and " +
                " (fstam.user_team_id in (:userTeamIds1) or " +
                " fstm.user_team_id in (:userTeamIds2)) " +
                " GROUP BY fstm.id";


        /**
         * Keeps a project's tasks owned by one of :taskOwners or having an activity by one of
         * :employeeIds. Since the activity test sits in WHERE, the sums count only the rows that
         * passed it.
         */
        public static final String findTasksByProjectIdAndEmployeeIds = _findTaskListByProjectId +
                " and " +
                " (fstm.task_owner in (:taskOwners) or " +
                " fstam.employee_id in (:employeeIds)) " +
                " GROUP BY fstm.id";



        /**
         * At most 1000 tasks whose name or description contains :searchQuery, newest
         * last_modified_date first, with no deleted filter.
         */
        public static final String searchQuery =
                "select * from fs_task_model " +
                        "where (name like CONCAT('%', :searchQuery, '%') or description like  CONCAT('%', :searchQuery, '%')) order by last_modified_date desc limit 1000";


    }

    /**
     * Task activity queries, joined to their task and project for a timeline or board, each built
     * from one of two base selects.
     */
    public static final class TaskActivityQueries {
        /**
         * Hard delete of one activity by :itemId.
         */
        public static final String removeQuery = "delete " +
                " from fs_task_activity_model where id = :itemId ";

        /**
         * The column list is generated when the class is initialised, by
         * RepositoryUtils.constructQueryValueFields for each of the three tables, and the three
         * parts are joined with ", ". Activities of type NON_PROJECT, LEAVE or HOLIDAY are kept
         * even when their task or project is missing or deleted. For a leave entry with no task,
         * fstm.deleted is NULL and fails "= 0", so only the type branch keeps it.
         */
        public static final String _findTaskActivityTaskProjectGenericItems = "SELECT " +
                RepositoryUtils.constructQueryValueFields("fs_task_activity_model") + ", " +
                RepositoryUtils.constructQueryValueFields("fs_task_model") + ", " +
                RepositoryUtils.constructQueryValueFields("fs_project_model") +
                " " +
                "FROM   " +
                "    " +
                "fs_task_activity_model fstam    " +
                "LEFT JOIN   " +
                "    " +
                "fs_task_model fstm ON fstam.task_id = fstm.id   " +
                "LEFT JOIN    " +
                "fs_project_model fspm ON fstm.project_id = fspm.id WHERE  " +
                "  fstam.deleted = 0   " +
                "  AND (fstm.deleted = 0 OR fstam.type in ('NON_PROJECT', 'LEAVE', 'HOLIDAY'))   " +
                "  AND (fspm.deleted = 0 OR fstam.type in ('NON_PROJECT', 'LEAVE', 'HOLIDAY'))";

        /**
         * Appended right after the base's closing parenthesis, which separates the tokens without
         * a space. It keeps only finished activities (actual_end_time set) whose actual start lies
         * in the inclusive :startDate–:endDate window.
         */
        public static final String findTaskActivityTaskProjectGenericItems = _findTaskActivityTaskProjectGenericItems +
                "and (not fstam.actual_end_time is null and fstam.actual_start_time BETWEEN :startDate AND :endDate) ";

        /**
         * Orders by actual start and then id, so activities that start at the same time still come
         * back in a repeatable order.
         */
        public static final String findTaskActivityTaskProjectGenericItemsByUserTeamIds = findTaskActivityTaskProjectGenericItems +
                "and fstam.user_team_id in (:userTeamIds) order by fstam.actual_start_time, fstam.id";

        /**
         * Same filter and order as findTaskActivityTaskProjectGenericItemsByUserTeamIds, but
         * limited to the activities of the bound :employeeIds.
         */
        public static final String findTaskActivityTaskProjectGenericItemsByEmployeeIds = findTaskActivityTaskProjectGenericItems +
                "and fstam.employee_id in (:employeeIds) order by fstam.actual_start_time, fstam.id";

        /**
         * Activity, task and project columns plus a computed stage. Stage is 1 for ASSIGNED work
         * estimated to start after :endDate, 2 for ASSIGNED work starting by :endDate or
         * READY_TO_START, 3 for INPROGRESS or PAUSED, 4 for COMPLETED, and 0 for anything else. An
         * ASSIGNED activity with no est_start_time fails both comparisons and gets 0. The deleted
         * tests sit in the join conditions, so an activity whose task or project is deleted is
         * still returned, with NULL task or project columns. Every query built on this base must
         * bind :endDate.
         */
        public static final String _findTaskActivitiesSelect = "SELECT  " +
                "  " +
                "  fstam.id AS id,  " +
                "  fstam.name,  " +
                "  fstam.type,  " +
                "  fstam.task_activity_type AS activityType,  " +
                "  fstam.task_act_category AS taskActCategory,  " +
                "  fstam.status,  " +
                "  fstam.client_name AS clientName,  " +
                "  fstam.team_name AS teamName,  " +
                "  fstam.client_partner AS clientPartner,  " +
                "  fstam.division,  " +
                "  fstam.account,  " +
                "  fstam.description,  " +
                "  fstam.quantity,  " +
                "  fstam.skill,  " +
                "  fstam.cloned_from_id as clonedFromId,  " +
                "  fstam.cloned_by_ids as clonedByIds,  " +
                "  fstam.time_sheet_id As timeSheetId,  " +
                "  fstam.actual_start_time AS actualStartTime,  " +
                "  fstam.actual_end_time AS actualEndTime,  " +
                "  fstam.est_start_time AS estimatedStartTime,  " +
                "  fstam.est_duration_mins AS estDurationInMins,  " +
                "  fstam.duration_mins AS durationInMins,  " +
                "  fstam.employee_id AS employeeId,  " +
                "  fstam.user_team_id AS userTeamId,  " +
                "  fstam.created_by AS createdBy,    " +
                "  fstam.completed_by AS completedBy,    " +
                "  fstam.created_date AS createdDate,    " +
                "  fstam.last_modified_date AS lastModifiedDate,  " +
                "  fstam.task_act_paused_time AS taskActivityPausedTime,  " +
                "  fstam.recorded_start_time AS recordedStartTime,  " +
                "  fstam.recorded_end_time AS recordedEndTime,  " +
                "  fstam.checklist_status AS checklistStatus,  " +
                "  fstm.name AS taskName,  " +
                "  fstm.id AS taskId,  " +
                "  fstm.task_category AS taskCategory,  " +
                "  fstm.service_line AS taskServiceLine,  " +
                "  fstm.est_start_time AS taskEstStartTime,  " +
                "  fstm.est_completion_time AS taskEstCompletionTime,  " +
                "  fstm.est_duration_mins AS taskEstDurationMins,  " +
                "  fstm.task_paused_time AS taskPausedTime,  " +
                "  fstm.priority AS taskPriority,  " +
                "  fspm.id AS projectId,  " +
                "  fspm.name AS projectName,  " +
                "  fspm.est_start_time AS projectEstStartTime,  " +
                "  fspm.est_completion_time AS projectEstCompletionTime,  " +
                "  fspm.est_hours AS projectEstHours,  " +
                "  fspm.code,  " +
                "  fspm.category,  " +
                "  CASE  " +
                "    WHEN  " +
                "  (fstam.status = 'ASSIGNED'  " +
                "                AND fstam.est_start_time > :endDate)   " +
                "        THEN   " +
                "            1  " +
                "        WHEN   " +
                "            (fstam.status = 'ASSIGNED'   " +
                "                AND fstam.est_start_time <= :endDate)   " +
                "        THEN  " +
                "            2  " +
                "        WHEN fstam.status = 'READY_TO_START' THEN 2  " +
                "        WHEN fstam.status = 'INPROGRESS' THEN 3  " +
                "        WHEN fstam.status = 'PAUSED' THEN 3  " +
                "        WHEN fstam.status = 'COMPLETED' THEN 4  " +
                "        ELSE 0   " +
                "   " +
                "    END AS stage  " +
                "FROM    " +
                "fs_task_activity_model fstam    " +
                "        LEFT JOIN    " +
                "fs_task_model fstm ON fstam.task_id = fstm.id AND fstm.deleted = 0        " +
                "LEFT JOIN    " +
                "fs_project_model fspm ON fstm.project_id = fspm.id AND fspm.deleted = 0  " +
                "WHERE    " +
                "fstam.deleted = 0 ";

        /**
         * Places an activity in the window by its actual start once it has one, and by its
         * estimated start before then. Both windows include their ends.
         */
        public static final String findAllTaskActivities = _findTaskActivitiesSelect +
                "and ((fstam.actual_start_time is null and (fstam.est_start_time BETWEEN :startDate AND :endDate)) " +
                "or (not fstam.actual_start_time is null and fstam.actual_start_time BETWEEN :startDate AND :endDate)) ";

        /**
         * Returns every activity with no actual_end_time, whatever its dates, plus those that
         * ended after :startDate minus one day and before :endDate plus one day. An activity that
         * ended twelve hours before :startDate is therefore still shown.
         */
        public static final String findTaskBoardActivities = _findTaskActivitiesSelect +
                "and ((fstam.actual_end_time is null or (not fstam.actual_end_time is null " +
                "and fstam.actual_end_time > DATE_ADD(:startDate, INTERVAL -1 DAY) " +
                "and fstam.actual_end_time < DATE_ADD(:endDate, INTERVAL 1 DAY)" +
                ")))";

        /**
         * Non-deleted activities of one task bound as :taskId, limited to the :employeeIds list.
         */
        public static final String findTaskActivitiesByTaskIdAndEmployeeIds = "select * from fs_task_activity_model where task_id=:taskId and employee_id in (:employeeIds) and deleted=0";

        /**
         * Non-deleted activities of one task bound as :taskId, limited to the :userTeamIds list.
         */
        public static final String findTaskActivitiesByTaskIdAndUserTeamsIds = "select * from fs_task_activity_model where task_id=:taskId and user_team_id in (:userTeamIds) and deleted=0";

        /**
         * Finished, non-deleted activities of the given teams that started in the window, with
         * :taskType bound as a collection of type values for the IN list.
         */
        public static  final String findByDateTimeBetweenAndUserType = "select * from fs_task_activity_model where actual_start_time BETWEEN :startDate AND :endDate and (not actual_end_time is null) and user_team_id in (:userTeamIds) and deleted=0 and type in (:taskType)";
    }

    public static final class AppConfigQueries {
        /**
         * Hard delete of one configuration entry by :itemId.
         */
        public static final String removeQuery = "delete " +
                " from fs_app_config_model where id = :itemId ";


        /**
         * Returns five columns of non-deleted entries that match both :type and :category exactly.
         */
        public static final String findByCategory = "select id,name,type,parent_id,category from fs_app_config_model where type=:type and category=:category and deleted=0 ";
    }

    public static final class ScheduleQueries {
        /**
         * Hard delete of one schedule by :itemId.
         */
        public static final String removeQuery = "delete " +
                " from fs_schedule_model where id = :itemId ";


        /**
         * Schedules of any team in :teamIds that have the given :scheduleType. There is no deleted
         * filter.
         */
        public static final String findByTeamIdsAndScheduleType = "select * from fs_schedule_model where user_team_id in (:teamIds) and schedule_type = :scheduleType ";

        /**
         * Filters on the column itemId as written, with :itemId expanded as a list, so one call
         * can fetch schedules for several items of one type.
         */
        public static final String findByItemIdAndScheduleType = "select * from fs_schedule_model where itemId in (:itemId) and schedule_type = :scheduleType ";
    }

    /**
     * Account lookups that test comma-separated lists of parent items and allowed teams with
     * FIND_IN_SET.
     */
    public static final class AccountsQueries {


        /**
         * FIND_IN_SET looks for the single bound value as one element of
         * allow_only_for_user_team_ids. With the list "2,5" and a bound 5 the account matches,
         * while a NULL list matches nothing.
         */
        public static final String findByTeamIds = "select * from fs_account_model where  FIND_IN_SET(:userTeamIds,allow_only_for_user_team_ids ) and deleted = 0 ";

        /**
         * Every account with deleted = 0, whatever its type or team list.
         */
        public static final String findAllActive = "select * from fs_account_model where deleted = 0 ";

        /**
         * Returns non-deleted accounts that list :parentItemId in parent_items, plus accounts of
         * :type that have no parent at all.
         */
        public static final String findAllSubAccountsByParentId = "select * from fs_account_model where deleted = 0   and (FIND_IN_SET(:parentItemId,parent_items ) or (type =:type and parent_items is null))";

        /**
         * Same as findAllSubAccountsByParentId, then drops accounts whose allowed-team list names
         * :userTeamIds. When that list is NULL, NOT FIND_IN_SET is also NULL, so such accounts are
         * excluded as well.
         */
        public static final String findAllSubAccountsByParentIdAndExcludeUserTeams = "select * from fs_account_model where deleted = 0   and (FIND_IN_SET(:parentItemId,parent_items ) or (type =:type and parent_items is null)) and NOT FIND_IN_SET(:userTeamIds,allow_only_for_user_team_ids )";

        /**
         * Accounts of :type where the parent list lacks :parentItemId or the team list lacks
         * :userTeamIds. If either list is NULL, its NOT test is NULL, and the row passes only
         * through the other test.
         */
        public static final String findAllSubAccountsTypeAndExcludeUserTeams = "select * from fs_account_model where deleted = 0  and (NOT FIND_IN_SET(:parentItemId,parent_items) or NOT FIND_IN_SET(:userTeamIds,allow_only_for_user_team_ids)) and type =:type";

        /**
         * Like findAllSubAccountsByParentId, but an account is returned only when its allowed-team
         * list names :userTeamIds.
         */
        public static final String findAllUserTeamSubAccountsByParentId = "select * from fs_account_model where deleted = 0   and (FIND_IN_SET(:parentItemId,parent_items ) or (type =:type and parent_items is null)) and FIND_IN_SET(:userTeamIds,allow_only_for_user_team_ids )";


        public static final String removeQuery = "delete " +
                " from fs_account_model where id = :itemId ";
    }

    public static final class HolidayQueries {
        /**
         * Hard delete of one holiday by :itemId.
         */
        public static final String removeQuery = "delete " +
                " from fs_holiday_model where id = :itemId ";
    }

    public static final class InvoiceQueries {
        /**
         * Hard delete of one invoice by :itemId.
         */
        public static final String removeQuery = "delete " +
                " from fs_invoice_model where id = :itemId ";
    }

    public static final class NotesQueries {
        /**
         * Hard delete of one note by :itemId.
         */
        public static final String removeQuery = "delete " +
                " from fs_notes_model where id = :itemId ";
    }

    public static final class TaskBoardQueries {

        /**
         * Hard delete of one task board by :itemId.
         */
        public static final String removeQuery = "delete " +
                " from fs_task_board_model where id = :itemId ";
    }

    public static final class FavoritesQueries {

        /**
         * Keyed by the pair of project and employee, so it removes that employee's favorite marks
         * on that project without touching other employees.
         */
        public static final String removeQuery = "delete " +
                " from fs_project_employee_fav_model where project_id = :projectId and  employee_id = :employeeId";
    }

    public static final class AccountActivationQueries {
        /**
         * Deletes by :identifier instead of by id, removing every activation row that carries that
         * identifier.
         */
        public static final String removeByIdentifierQuery = "delete " +
                " from fs_account_activation_model where identifier = :identifier ";
    }
    /**
     * Statistics texts grouped by category. Each one binds a single :itemId whose meaning changes
     * per query: purchase order number, project id, or task id.
     */
    public static class Dashboard {

        /**
         * One row per project category for the projects whose po_number equals :itemId. COMPLETED
         * and CLOSED both count as completed, and statuses outside the four named buckets count
         * only in totalCount.
         */
        public static String projectStatisticsQuery = "select category," +
                "           count(*) as totalCount," +
                "           sum(case when (status = 'COMPLETED' or status = 'CLOSED') then 1 else 0 end) as completedCount," +
                "           sum(case when (status ='INPROGRESS') then 1 else 0 end) as inProgressCount," +
                "           sum(case when (status = 'ASSIGNED') then 1 else 0 end) as assignedCount," +
                "           sum(case when (status = 'NEW') then 1 else 0 end) as newCount" +
                "         from fs_project_model where po_number =:itemId group by category;";

        /**
         * Per task category of the project bound as :itemId. It has the same status buckets as the
         * project statistics but no totalCount.
         */
        public static String taskStatisticsQuery = "select task_category as category," +
                "           sum(case when (status = 'COMPLETED' or status = 'CLOSED') then 1 else 0 end) as completedCount," +
                "           sum(case when (status = 'INPROGRESS') then 1 else 0 end) as inProgressCount," +
                "           sum(case when (status = 'ASSIGNED') then 1 else 0 end) as assignedCount," +
                "           sum(case when (status = 'NEW') then 1 else 0 end) as newCount" +
                "         from fs_task_model where project_id =:itemId group by task_category;";

        /**
         * Per activity category of the task bound as :itemId. ASSIGNED and READY_TO_START are
         * counted together. Completed minutes come from duration_mins and pending minutes from
         * est_duration_mins, so a completed 30-minute activity and an in-progress one estimated at
         * 60 give 30 and 60. A row with a NULL status fails every comparison and counts in no
         * bucket.
         */
        public static String workItemStatisticsQuery = "select task_act_category as category," +
                "           sum(case when (status = 'COMPLETED' or status = 'CLOSED') then 1 else 0 end) as completedCount," +
                "           sum(case when (status = 'INPROGRESS') then 1 else 0 end) as inProgressCount," +
                "           sum(case when (status = 'ASSIGNED' or status = 'READY_TO_START') then 1 else 0 end) as assignedCount," +
                "           sum(case when (status = 'NEW') then 1 else 0 end) as newCount," +
                "           sum(case when (status = 'COMPLETED' or status = 'CLOSED') then duration_mins else 0 end) as completedDurationInMins," +
                "           sum(case when (status <> 'COMPLETED' AND status <> 'CLOSED') then est_duration_mins else 0 end) as pendingDurationInMins" +
                "         from fs_task_activity_model where task_id =:itemId group by task_act_category;";

        public static String projectTaskHoursStatisticsQuery = "";

        /**
         * Totals one employee's minutes by activity type, counting only COMPLETED or CLOSED
         * activities with an actual end and an actual start inside the inclusive window.
         * billableMins here is keyed on type = 'PROJECT', unlike the project summaries, which key
         * on task_activity_type = 'BILLABLE'.
         */
        public static String weeklyUserUtilizationQuery = "select " +
                "       sum(case when (fstam.type = 'PROJECT') then fstam.duration_mins else 0 end) as billableMins, " +
                "      sum(case when (fstam.type = 'NON_PROJECT') then fstam.duration_mins else 0 end) as nonBillableMins, " +
                "      sum(case when (fstam.type = 'LEAVE') then fstam.duration_mins else 0 end) as leaveMins, " +
                "      sum(case when (fstam.type = 'HOLIDAY') then fstam.duration_mins else 0 end) as holidayMins" +
                " from fs_task_activity_model fstam " +
                "where fstam.status in ('COMPLETED', 'CLOSED') " +
                "and fstam.employee_id = :employeeId and  fstam.deleted = 0 " +
                "and (not fstam.actual_end_time is null" +
                " and fstam.actual_start_time BETWEEN :startDate AND :endDate) ";
    }
}
