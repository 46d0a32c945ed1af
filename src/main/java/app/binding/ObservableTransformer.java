package app.binding;

/** What Provider.bindUntilEvent hands back: a source bound to a lifecycle event. */
public interface ObservableTransformer<T> {
}
