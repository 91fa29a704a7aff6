// Stand-in for ximsfei's Android-skin-support 4 (skin.support): base of the helpers that keep a
// view's resource ids and apply them from the current skin.
package skin.support.widget;

public abstract class SkinCompatHelper {

    public static final int INVALID_ID = 0;

    /** the id, or INVALID_ID for none and for the framework's own (android) resources */
    public static int checkResourceId(int resId) {
        return 0 == (resId & 0xff000000) || 0x01000000 == (resId & 0xff000000) ? INVALID_ID : resId;
    }

    public abstract void applySkin();
}
