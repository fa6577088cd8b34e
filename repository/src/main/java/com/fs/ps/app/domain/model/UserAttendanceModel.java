/*
 * Attendance mark of fs_user_attendance_model: which employee, under which team, and when it was
 * marked, beside the inherited id, creator and deleted flag.
 */
package com.fs.ps.app.domain.model;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;
import org.springframework.data.relational.core.mapping.Table;

@Data
@EqualsAndHashCode(callSuper = true)
@SuperBuilder
@NoArgsConstructor
@Table("fs_user_attendance_model")
public class UserAttendanceModel extends BaseRepositoryModel {

    private Long employeeId;
    private Long userTeamId;
    private LocalDateTime markTime;
}
