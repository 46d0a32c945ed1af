package app.callback;

/**
 * @desc: 通用回调方法接口。
 *
 * 此类方法中参数泛型 T 代表可能的返回值类型
 */
public interface ActionCallback<T> {
    /**
     * Called once with the result; whether t can be null is left to each caller.
     */
    void action(T t);
}
