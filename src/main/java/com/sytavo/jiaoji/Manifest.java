package com.sytavo.jiaoji;

/**
 * Permission name declared for this app, referenced from code through this constant.
 */
public final class Manifest {
    public static final class permission {
        public static final String jiaoji = "getui.permission.GetuiService.com.sytavo.jiaoji";
    }
}
