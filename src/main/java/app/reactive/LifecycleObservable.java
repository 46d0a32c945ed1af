package app.reactive;

/** The lifecycle events that a Provider can bind to. */
public interface LifecycleObservable<E> {
}
