/*
 * Holds an SQL string and its argument array as a DatabaseQuery, both in final fields.
 */
package app.db;

public final class SqlQuery implements DatabaseQuery {

    private final String sql;
    private final Object[] args;

    public SqlQuery(String sql, Object[] args) {
        this.sql = sql;
        this.args = args;
    }
}
