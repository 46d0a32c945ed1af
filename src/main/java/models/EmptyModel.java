/*
 * Declares no fields or methods, so an instance carries no data.
 */
package models;

public class EmptyModel {
}
