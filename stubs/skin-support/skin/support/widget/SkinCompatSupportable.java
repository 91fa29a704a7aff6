// Stand-in for ximsfei's Android-skin-support 4 (skin.support), not served by Maven Central: a view
// that dresses itself again from the current skin.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
