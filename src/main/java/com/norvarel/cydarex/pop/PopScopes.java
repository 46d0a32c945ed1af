/*
 * Groups popup scope types: the PopScope interface that names a scope, a global default scope
 * named "global", and a list of tab names.
 */
package com.norvarel.cydarex.pop;

/**
 * 弹窗作用域集合
 */
public class PopScopes {
    public static class GlobalScope implements PopScope {

        @Override
        public String getScopeName() {
            return "global";
        }
    }

    public interface PopScope {

        String getScopeName();
    }

    public static String[] tabNames ={"content","video","my","tab_web"};
}
