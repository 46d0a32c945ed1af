package app.db;

import android.database.Cursor;

import java.io.Closeable;

public interface SupportDatabase extends Closeable {

    // == Methods

    boolean isOpen();

    /**
     * Opens a transaction, which endTransaction later closes; setTransactionSuccessful marks it in
     * between.
     */
    void beginTransaction();

    /**
     * @return Whether a transaction is currently in progress.
     */
    boolean inTransaction();

    /**
     * Marks the current transaction as successful.
     */
    void setTransactionSuccessful();

    /**
     * End a transaction.
     */
    void endTransaction();

    Cursor query(DatabaseQuery query);
}
