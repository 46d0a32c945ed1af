/*
 * Generic single-method callback that hands one value of type T to its implementer.
 */
package app.action;

public interface ActionCallback<T> {
    void action(T obj);
}
