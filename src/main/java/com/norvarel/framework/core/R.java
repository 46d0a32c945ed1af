package com.norvarel.framework.core;

public final class R {
    public static final class drawable {
        private drawable() {
        }

        public static final int toast_bg = 2131165466;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int icon_toast_warning = 2131427410;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131558432;
    }

    public static final class xml {
        private xml() {
        }

        public static final int provider_config = 2131755012;
    }
}
