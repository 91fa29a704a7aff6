// Stand-in for ximsfei's Android-skin-support 4 (skin.support): makes the skin-aware view for a tag
// of a layout, or null to leave the tag to the next inflater.
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public interface SkinLayoutInflater {
    View createView(Context context, String name, AttributeSet attrs);
}
