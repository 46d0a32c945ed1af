/*
 * Holds one public retry counter that starts at zero.
 */
package models;

public class RetryState {
    public int retryCount;
}
