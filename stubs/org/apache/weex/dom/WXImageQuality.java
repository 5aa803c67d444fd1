// Stand-in for the Weex SDK (not served by any registry here): only what this project calls.
package org.apache.weex.dom;

public enum WXImageQuality {
    NORMAL
}
