/*
 * Common base of the stored models: an id whose null value makes saveModel insert rather than
 * update, the creator id, and a deleted flag that builders set to false unless another value is
 * given.
 */
package com.fs.ps.app.domain.model;

import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;
import org.springframework.data.annotation.Id;

@Data
@SuperBuilder
@NoArgsConstructor
public abstract class BaseRepositoryModel {

    @Id
    private Long id;
    private Long createdBy;
    @Builder.Default
    private Boolean deleted = false;
}
