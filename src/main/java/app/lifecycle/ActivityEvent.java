package app.lifecycle;

/**
 * Lifecycle events that can be emitted by activities.
 */
public enum ActivityEvent {
  //@formatter:off
  CREATE, START, RESUME, PAUSE, STOP, DESTROY
}
