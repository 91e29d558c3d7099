/*
 * Entity whose string key comes from the "UUID" generator, with a renamed column, a column kept
 * out of updates and a primitive int column.
 */
package com.selteria.domain;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "tag")
public class Tag {
    @Id
    @GeneratedValue(generator = "UUID")
    public String id;
    @Column(name = "label_text")
    public String labelText;
    @Column(updatable = false)
    public String createdBy;
    @Column
    public int score;
}
