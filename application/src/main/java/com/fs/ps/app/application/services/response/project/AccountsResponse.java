/*
 * Outgoing account. AccountsMapper turns the stored comma-separated parent and team id text back
 * into these lists and copies the deleted flag and creator.
 */
package com.fs.ps.app.application.services.response.project;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AccountsResponse {

    private Long id;
    private String name;
    private String type;
    private List<Long> parentItems;
    private List<Long> allowOnlyForUserTeamIds;
    private Boolean deleted;
    private Long createdBy;
}
