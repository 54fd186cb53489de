/*
 * Holds the custom permission name string declared for this application package.
 */
package com.pelroria.yelps;

public final class Manifest {

    public static final class permission {
        public static final String yelps = "getui.permission.GetuiService.com.cpdr.yelps";
    }
}
