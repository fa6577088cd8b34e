package com.fs.ps.app.domain.repository.mapper;

import io.r2dbc.spi.Row;
import io.r2dbc.spi.RowMetadata;

public abstract class BaseModelMapper {

    /**
     * The value of the column where the select has it, else null.
     */
    protected <T> T mapIfExist(Row row, RowMetadata rowMetadata, String name, Class<T> type) {
        return rowMetadata.contains(name) ? row.get(name, type) : null;
    }
}
