/*
 * Base type for closeable SQL statements; subtypes such as UpdateDeleteStatement add execution
 * methods.
 */
package app.db;

import java.io.Closeable;

public interface SqlStatement extends Closeable {

}
