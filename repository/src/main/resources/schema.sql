CREATE TABLE IF NOT EXISTS fs_account_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    type VARCHAR(64),
    parent_items VARCHAR(1024),
    allow_only_for_user_team_ids VARCHAR(1024),
    created_by BIGINT,
    deleted TINYINT(1) NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS fs_invoice_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    type VARCHAR(32),
    status VARCHAR(32),
    users TEXT,
    rate_per_user DOUBLE,
    total_amount DOUBLE,
    invoice_month_year DATETIME,
    approved_by BIGINT,
    closed_by BIGINT,
    created_by BIGINT,
    deleted TINYINT(1) NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS fs_employee_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    email VARCHAR(255),
    active TINYINT(1),
    test_user TINYINT(1),
    created_date DATETIME,
    last_modified_date DATETIME,
    created_by BIGINT,
    deleted TINYINT(1) NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS fs_user_attendance_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    employee_id BIGINT,
    user_team_id BIGINT,
    mark_time DATETIME,
    created_by BIGINT,
    deleted TINYINT(1) NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS fs_purchase_order_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    loi VARCHAR(255),
    service_category VARCHAR(255),
    survey_type VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS fs_project_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    code VARCHAR(64),
    type VARCHAR(32),
    sub_type VARCHAR(64),
    category VARCHAR(255),
    status VARCHAR(32),
    account_name VARCHAR(255),
    team_name VARCHAR(255),
    client_names VARCHAR(1024),
    client_partner VARCHAR(255),
    project_location VARCHAR(255),
    owner BIGINT,
    user_team_id BIGINT,
    proposal_no VARCHAR(64),
    order_book_ref_no VARCHAR(64),
    po_number VARCHAR(64),
    purchase_order_id BIGINT,
    complexity VARCHAR(64),
    tool_names VARCHAR(255),
    product_name VARCHAR(255),
    capex_opex VARCHAR(32),
    est_hours INT,
    est_tool_hours INT,
    est_cost INT,
    est_hourly_rate INT,
    service_line_estimate TEXT,
    est_start_time DATETIME,
    est_completion_time DATETIME,
    restricted_by_user_ids VARCHAR(1024),
    restricted_by_user_skills VARCHAR(1024),
    restricted_by_user_team_ids VARCHAR(1024),
    archived TINYINT(1) NOT NULL DEFAULT 0,
    created_date DATETIME,
    created_by BIGINT,
    modified_by BIGINT,
    completed_by BIGINT,
    closed_by BIGINT,
    last_modified_date DATETIME,
    deleted TINYINT(1) NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS fs_project_employee_fav_model (
    project_id BIGINT,
    employee_id BIGINT,
    favorite TINYINT(1)
);

CREATE TABLE IF NOT EXISTS fs_task_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    project_id BIGINT,
    name VARCHAR(255),
    service_line VARCHAR(255),
    task_category VARCHAR(255),
    status VARCHAR(32),
    user_team_id BIGINT,
    est_start_time DATETIME,
    est_completion_time DATETIME,
    est_duration_mins BIGINT,
    restricted_by_user_ids VARCHAR(1024),
    restricted_by_user_skills VARCHAR(1024),
    restricted_by_user_team_ids VARCHAR(1024),
    active TINYINT(1) NOT NULL DEFAULT 1,
    created_date DATETIME,
    created_by BIGINT,
    last_modified_date DATETIME,
    deleted TINYINT(1) NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS fs_task_activity_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    task_id BIGINT,
    name VARCHAR(255),
    type VARCHAR(32),
    task_activity_type VARCHAR(32),
    task_act_category VARCHAR(255),
    status VARCHAR(32),
    team_name VARCHAR(255),
    description TEXT,
    quantity INT,
    employee_id BIGINT,
    user_team_id BIGINT,
    assigned_by BIGINT,
    est_start_time DATETIME,
    actual_start_time DATETIME,
    actual_end_time DATETIME,
    recorded_start_time DATETIME,
    recorded_end_time DATETIME,
    duration_mins INT,
    est_duration_mins INT,
    created_by BIGINT,
    last_modified_date DATETIME,
    deleted TINYINT(1) NOT NULL DEFAULT 0
);
