/*
 * Base of the repository services. The named-query helpers all go through sql, which binds name
 * and value pairs. execute returns the affected-row count, and queryModels reads each row through
 * the entity converter, so columns map as they do for the @Table models. Subclasses reach the
 * entity template directly for anything else.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.BaseRepositoryModel;

import io.r2dbc.spi.Row;
import io.r2dbc.spi.RowMetadata;

import java.util.Objects;
import java.util.function.BiFunction;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.r2dbc.core.R2dbcEntityTemplate;
import org.springframework.data.relational.core.query.Criteria;
import org.springframework.data.relational.core.query.Query;
import org.springframework.r2dbc.core.DatabaseClient;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Runs the queries of ReactiveQueries with named parameters given as name, value pairs, and
 * saves models (insert without an id, else update).
 */
public abstract class BaseRepositoryService {

    @Autowired
    protected R2dbcEntityTemplate r2dbcEntityTemplate;

    protected <T extends BaseRepositoryModel> Mono<T> saveModel(T model) {
        // The id's presence is the only test, so a model built with an id for a row that does not
        // exist goes to update rather than insert.
        return Objects.isNull(model.getId()) ? r2dbcEntityTemplate.insert(model) : r2dbcEntityTemplate.update(model);
    }

    protected <T> Mono<T> findModelById(Long id, Class<T> modelClass) {
        // Matches on the key column, so the Mono is empty for an unknown id and never holds more
        // than one row.
        return r2dbcEntityTemplate.selectOne(Query.query(Criteria.where("id").is(id)), modelClass);
    }

    protected Mono<Long> execute(String query, Object... namesAndValues) {
        return sql(query, namesAndValues).fetch().rowsUpdated();
    }

    protected <T> Flux<T> queryModels(String query, Class<T> modelClass, Object... namesAndValues) {
        // Uses the same converter as entity reads, so column names must match the model's field
        // mapping.
        return query(query, (row, rowMetadata) -> r2dbcEntityTemplate.getConverter().read(modelClass, row, rowMetadata),
                namesAndValues);
    }

    protected <T> Flux<T> query(String query, BiFunction<Row, RowMetadata, T> mapper, Object... namesAndValues) {
        return sql(query, namesAndValues).map(mapper).all();
    }

    private DatabaseClient.GenericExecuteSpec sql(String query, Object... namesAndValues) {
        DatabaseClient.GenericExecuteSpec spec = r2dbcEntityTemplate.getDatabaseClient().sql(query);
        // Entries alternate name and value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last name, and a non-String name throws ClassCastException.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            String name = (String) namesAndValues[i];
            Object value = namesAndValues[i + 1];
            // A null value carries no type for the driver, so it is bound as a String null
            // whatever the column's type.
            spec = Objects.isNull(value) ? spec.bindNull(name, String.class) : spec.bind(name, value);
        }
        return spec;
    }
}
