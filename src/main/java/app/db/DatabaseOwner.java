/*
 * Gives callers the SupportDatabase used for cursor queries and explicit transactions.
 */
package app.db;

public interface DatabaseOwner {

    SupportDatabase getDatabase();

}
