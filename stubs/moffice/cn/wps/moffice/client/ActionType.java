// Stand-in for the WPS Office client SDK (cn.wps.moffice.client AIDL, not on Maven Central): the
// actions WPS asks the host app to allow or refuse.
package cn.wps.moffice.client;

public enum ActionType {
    AT_SAVE, AT_SAVEAS, AT_COPY, AT_CUT, AT_PASTE, AT_SHARE, AT_PRINT, AT_SPELLCHECK,
    AT_MULTIDOCCHANGE, AT_QUICK_CLOSE_REVISEMODE, AT_EDIT_REVISION
}
