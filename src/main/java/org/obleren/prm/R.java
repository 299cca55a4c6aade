package org.obleren.prm;

public final class R {

    public static final class string {

        public static final int permission_fail = 2131755652;

        private string() {
            super();
        }

    }

    public static final class style {

        public static final int permissionTheme = 2131821108;

        private style() {
            super();
        }

    }

}
