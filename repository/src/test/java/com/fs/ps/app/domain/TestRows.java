package com.fs.ps.app.domain;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.r2dbc.core.DatabaseClient;

/**
 * Inserts the rows a test needs, with every value bound as a parameter, and empties the tables
 * between tests.
 */
public class TestRows {

    private static final List<String> TABLES = List.of("fs_account_model", "fs_invoice_model", "fs_employee_model",
            "fs_user_attendance_model", "fs_purchase_order_model", "fs_project_model", "fs_project_employee_fav_model",
            "fs_task_model", "fs_task_activity_model");

    private final DatabaseClient databaseClient;

    public TestRows(DatabaseClient databaseClient) {
        this.databaseClient = databaseClient;
        TABLES.forEach(table -> databaseClient.sql("delete from " + table).fetch().rowsUpdated().block());
    }

    public static LocalDateTime at(String dateTime) {
        return LocalDateTime.parse(dateTime.replace(' ', 'T'));
    }

    /**
     * Inserts one row of column name, value pairs, leaving out the null ones, and gives its id.
     */
    public Long insert(String table, Object... namesAndValues) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] != null) {
                values.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        }
        return databaseClient.sql("insert into " + table + " (" + String.join(", ", values.keySet())
                        + ") values (:" + String.join(", :", values.keySet()) + ")")
                .bindValues(values)
                .filter(statement -> statement.returnGeneratedValues("id"))
                .map(row -> row.get("id", Long.class)).one().block();
    }
}
