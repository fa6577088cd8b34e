/*
 * Reply body carrying only whether an operation succeeded; being primitive, it defaults to false.
 */
package com.fs.ps.app.application.services.response;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class GeneralResponse {

    private boolean success;
}
