/*
 * Generic mapper for Tag with its String key.
 */
package com.selteria.domain;

import com.selteria.mapper.SelteriaMapper;

public interface TagDao extends SelteriaMapper<Tag, String> {
}
