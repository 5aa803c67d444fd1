// Stand-in for the Weex SDK (not served by any registry here): only what this project calls.
package org.apache.weex;

import android.app.Application;

public class WXEnvironment {

    private static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }

    /** Set by the host when it starts Weex. */
    public static void setApplication(Application application) {
        sApplication = application;
    }
}
