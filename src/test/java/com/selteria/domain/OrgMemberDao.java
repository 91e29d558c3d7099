/*
 * Generic mapper whose key type is OrgMember itself, for its composite key.
 */
package com.selteria.domain;

import com.selteria.mapper.SelteriaMapper;

public interface OrgMemberDao extends SelteriaMapper<OrgMember, OrgMember> {
}
