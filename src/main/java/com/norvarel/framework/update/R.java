package com.norvarel.framework.update;

final public class R {

    final public static class drawable {
        public final static int fake_ic_launcher = 2131165361;

        private drawable() {
        }
    }
}
