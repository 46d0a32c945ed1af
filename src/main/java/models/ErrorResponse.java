/*
 * Holds one public integer error code, which is zero until set.
 */
package models;

public class ErrorResponse {
    public int errorCode;
}
