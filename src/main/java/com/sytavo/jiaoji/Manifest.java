package com.sytavo.jiaoji;

/**
 * Permission names declared for this app, referenced from code through these constants.
 */
public final class Manifest {
    public static final class permission {
        public static final String jiaoji = "getui.permission.GetuiService.com.sytavo.jiaoji";
        // Held by this app alone (signature level): chat message broadcasts are sent and received with it.
        public static final String MESSAGE = "com.sytavo.jiaoji.permission.MESSAGE";
    }
}
