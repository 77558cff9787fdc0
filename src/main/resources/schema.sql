CREATE TABLE IF NOT EXISTS customer_relation (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_id BIGINT,
    instance_id BIGINT,
    dr INT NOT NULL DEFAULT 0,
    parent_third_code VARCHAR(64),
    parent_third_name VARCHAR(255),
    parent_code VARCHAR(64),
    third_code VARCHAR(64),
    third_name VARCHAR(255),
    code VARCHAR(64),
    org_code VARCHAR(64),
    org_name VARCHAR(255),
    org_level VARCHAR(32),
    brand_id BIGINT,
    brand_code VARCHAR(64),
    brand_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS customer (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_id BIGINT,
    instance_id BIGINT,
    dr INT NOT NULL DEFAULT 0,
    code VARCHAR(64),
    name VARCHAR(255),
    third_party_id VARCHAR(64),
    merchant_id BIGINT,
    org_info_id BIGINT
);

CREATE TABLE IF NOT EXISTS customer_area (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_id BIGINT,
    instance_id BIGINT,
    dr INT NOT NULL DEFAULT 0,
    code VARCHAR(64),
    name VARCHAR(255),
    parent_code VARCHAR(64),
    level INT,
    top_id BIGINT,
    org_info_id BIGINT,
    sort INT,
    extension VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS r_customer_region (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_id BIGINT,
    instance_id BIGINT,
    dr INT NOT NULL DEFAULT 0,
    customer_id BIGINT,
    region_code VARCHAR(64)
);
