package com.selteria.domain;

import javax.persistence.Id;

/**
 * Composite key; no @Table, so the table is org_member.
 */
public class OrgMember {
    @Id
    public Long orgId;
    @Id
    public Long memberNo;
    public String memberName;

    public OrgMember() {
    }

    public OrgMember(Long orgId, Long memberNo, String memberName) {
        this.orgId = orgId;
        this.memberNo = memberNo;
        this.memberName = memberName;
    }
}
