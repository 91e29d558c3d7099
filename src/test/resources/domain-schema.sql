DROP TABLE IF EXISTS org_member;
CREATE TABLE org_member (org_id BIGINT, member_no BIGINT, member_name VARCHAR(64), PRIMARY KEY (org_id, member_no));
DROP TABLE IF EXISTS tag;
CREATE TABLE tag (id VARCHAR(36) PRIMARY KEY, label_text VARCHAR(64), created_by VARCHAR(64), score INT);
