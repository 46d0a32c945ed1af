package app.lifecycle;

/**
 * Lifecycle events that can be emitted by fragments.
 */
public enum FragmentEvent {
  //@formatter:off
  ATTACH, CREATE, CREATE_VIEW, START, RESUME, PAUSE, STOP, DESTROY_VIEW, DESTROY, DETACH
}
