/*
 * Account row of fs_account_model, holding a name and type beside the inherited id, creator and
 * deleted flag.
 */
package com.fs.ps.app.domain.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;
import org.springframework.data.relational.core.mapping.Table;

/**
 * parentItems and allowOnlyForUserTeamIds hold comma-separated ids, as FIND_IN_SET reads them.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@SuperBuilder
@NoArgsConstructor
@Table("fs_account_model")
public class AccountsModel extends BaseRepositoryModel {

    private String name;
    private String type;
    /**
     * Stored as text such as "10,20", so adding or removing an id means rewriting the whole
     * string.
     */
    private String parentItems;
    private String allowOnlyForUserTeamIds;
}
