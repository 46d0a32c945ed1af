package app.binding;

import app.reactive.LifecycleObservable;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nonnull;

public interface Provider<E> {
  /**
   * @return an {@link LifecycleObservable} of type that this provider can bind to.
   */
  @CheckReturnValue
  @Nonnull
  LifecycleObservable<E> getLifecycleEvents();

  /**
   * Binds the given source to an stage in the lifecycle.
   *
   * @param event the event which should conclude notifications from the source.
   * @param <T> the type of the source.
   * @return a transformer bound to the given event.
   */
  @CheckReturnValue
  @Nonnull
  <T> ObservableTransformer<T> bindUntilEvent(@Nonnull E event);
}
