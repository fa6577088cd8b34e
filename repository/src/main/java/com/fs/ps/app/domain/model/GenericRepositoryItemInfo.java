package com.fs.ps.app.domain.model;

import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.model.project.TaskModel;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One activity with its task and project; the task and project are null where the activity has
 * none (leave, holiday and non-project activities).
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class GenericRepositoryItemInfo {

    private TaskActivityModel taskActivityModel;
    private TaskModel taskModel;
    private ProjectModel projectModel;
}
