package app.db;

/** A query that a SupportDatabase runs (SqlQuery is one). */
public interface DatabaseQuery {
}
