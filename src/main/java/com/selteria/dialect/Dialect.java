/*
 * Lists the SQL dialects that DialectHelper can build paging queries for.
 */
package com.selteria.dialect;

public enum  Dialect{
    MYSQL,
    ORACLE
}
