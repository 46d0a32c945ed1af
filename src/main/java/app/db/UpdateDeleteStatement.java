package app.db;

/**
 * Statement kind whose execution reports how many rows it changed.
 */
public interface UpdateDeleteStatement extends SqlStatement {

    // == Methods

    /**
     * Execute this SQL statement and return the number of rows affected.
     *
     * @return the number of rows affected by this SQL statement execution.
     */
    int executeUpdateDelete();
}
