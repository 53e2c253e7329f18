-- 数据库结构：每张表都有公用列 serno、crt_date、mdf_date、crt_user、mdf_user、data_flag

CREATE TABLE IF NOT EXISTS sys_enum (
  serno VARCHAR(32) NOT NULL,
  enum_code VARCHAR(128),
  enum_name VARCHAR(128),
  enum_no VARCHAR(128),
  enum_order INT,
  enum_type VARCHAR(128),
  memo VARCHAR(500),
  patch_memo VARCHAR(500),
  up_enum VARCHAR(128),
  crt_date DATETIME,
  mdf_date DATETIME,
  crt_user VARCHAR(32),
  mdf_user VARCHAR(32),
  data_flag VARCHAR(8),
  PRIMARY KEY (serno)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_select_custom (
  serno VARCHAR(32) NOT NULL,
  const_prefix VARCHAR(128),
  custom_name VARCHAR(128),
  custom_no VARCHAR(128),
  mapping_code VARCHAR(128),
  mapping_name VARCHAR(128),
  mapping_no VARCHAR(128),
  mapping_order VARCHAR(64),
  mapping_parent VARCHAR(128),
  mapping_rule VARCHAR(500),
  mapping_tab VARCHAR(128),
  mapping_type VARCHAR(128),
  patch_memo VARCHAR(500),
  rep_prefix VARCHAR(128),
  crt_date DATETIME,
  mdf_date DATETIME,
  crt_user VARCHAR(32),
  mdf_user VARCHAR(32),
  data_flag VARCHAR(8),
  PRIMARY KEY (serno)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_error_code (
  serno VARCHAR(32) NOT NULL,
  call_layer VARCHAR(128),
  error_msg VARCHAR(2000),
  error_no VARCHAR(128),
  error_type VARCHAR(128),
  patch_memo VARCHAR(500),
  crt_date DATETIME,
  mdf_date DATETIME,
  crt_user VARCHAR(32),
  mdf_user VARCHAR(32),
  data_flag VARCHAR(8),
  PRIMARY KEY (serno)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_file_repostry (
  serno VARCHAR(32) NOT NULL,
  file_name VARCHAR(128),
  file_no VARCHAR(128),
  file_path VARCHAR(500),
  file_size BIGINT,
  file_suffix VARCHAR(128),
  file_type VARCHAR(128),
  local_path VARCHAR(500),
  new_file_name VARCHAR(128),
  patch_memo VARCHAR(500),
  table_no VARCHAR(128),
  upload_date DATETIME,
  crt_date DATETIME,
  mdf_date DATETIME,
  crt_user VARCHAR(32),
  mdf_user VARCHAR(32),
  data_flag VARCHAR(8),
  PRIMARY KEY (serno)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_opt_log (
  serno VARCHAR(32) NOT NULL,
  call_method VARCHAR(128),
  dept_no VARCHAR(128),
  func_no VARCHAR(128),
  log_info TEXT,
  log_type VARCHAR(128),
  menu_no VARCHAR(128),
  patch_memo VARCHAR(500),
  phone_code VARCHAR(128),
  thread_no VARCHAR(128),
  crt_date DATETIME,
  mdf_date DATETIME,
  crt_user VARCHAR(32),
  mdf_user VARCHAR(32),
  data_flag VARCHAR(8),
  PRIMARY KEY (serno)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_startup_run (
  serno VARCHAR(32) NOT NULL,
  class_memo VARCHAR(500),
  class_name VARCHAR(128),
  patch_memo VARCHAR(500),
  startup_no VARCHAR(128),
  display_order INT,
  crt_date DATETIME,
  mdf_date DATETIME,
  crt_user VARCHAR(32),
  mdf_user VARCHAR(32),
  data_flag VARCHAR(8),
  PRIMARY KEY (serno)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_uniquetable (
  serno VARCHAR(32) NOT NULL,
  patch_memo VARCHAR(500),
  unique_name VARCHAR(128),
  unique_no VARCHAR(128),
  unique_prefix VARCHAR(128),
  unique_space1 VARCHAR(128),
  unique_space2 VARCHAR(128),
  unique_space3 VARCHAR(128),
  unique_space4 VARCHAR(128),
  unique_suffix VARCHAR(128),
  unique_type VARCHAR(128),
  crt_date DATETIME,
  mdf_date DATETIME,
  crt_user VARCHAR(32),
  mdf_user VARCHAR(32),
  data_flag VARCHAR(8),
  PRIMARY KEY (serno)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_version (
  serno VARCHAR(32) NOT NULL,
  force_update VARCHAR(128),
  os VARCHAR(128),
  patch_memo VARCHAR(500),
  release_date DATETIME,
  version_desc VARCHAR(2000),
  version_no VARCHAR(128),
  crt_date DATETIME,
  mdf_date DATETIME,
  crt_user VARCHAR(32),
  mdf_user VARCHAR(32),
  data_flag VARCHAR(8),
  PRIMARY KEY (serno)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_data_change_track (
  serno VARCHAR(32) NOT NULL,
  code_track VARCHAR(128),
  column_no VARCHAR(128),
  func_no VARCHAR(128),
  menu_no VARCHAR(128),
  new_value VARCHAR(2000),
  old_value VARCHAR(2000),
  patch_memo VARCHAR(500),
  row_no VARCHAR(128),
  table_no VARCHAR(128),
  thread_uuid VARCHAR(128),
  crt_date DATETIME,
  mdf_date DATETIME,
  crt_user VARCHAR(32),
  mdf_user VARCHAR(32),
  data_flag VARCHAR(8),
  PRIMARY KEY (serno)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_database (
  serno VARCHAR(32) NOT NULL,
  connect_type VARCHAR(128),
  database_code VARCHAR(128),
  database_name VARCHAR(128),
  database_no VARCHAR(128),
  database_type VARCHAR(128),
  db_pwd VARCHAR(128),
  db_user VARCHAR(128),
  driver_class VARCHAR(128),
  patch_memo VARCHAR(500),
  url VARCHAR(500),
  crt_date DATETIME,
  mdf_date DATETIME,
  crt_user VARCHAR(32),
  mdf_user VARCHAR(32),
  data_flag VARCHAR(8),
  PRIMARY KEY (serno)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_sharding (
  serno VARCHAR(32) NOT NULL,
  database_no VARCHAR(128),
  patch_memo VARCHAR(500),
  shard_code VARCHAR(128),
  shard_no VARCHAR(128),
  shard_type VARCHAR(128),
  up_shard VARCHAR(128),
  crt_date DATETIME,
  mdf_date DATETIME,
  crt_user VARCHAR(32),
  mdf_user VARCHAR(32),
  data_flag VARCHAR(8),
  PRIMARY KEY (serno)
) DEFAULT CHARSET=utf8mb4;
