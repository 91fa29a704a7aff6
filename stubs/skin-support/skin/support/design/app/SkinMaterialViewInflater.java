// Stand-in for ximsfei's Android-skin-support 4: the inflater of the skin-aware material design widgets (skin-support-design). None of
// those widgets is in this build, so every tag is left to the next inflater.
package skin.support.design.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.app.SkinLayoutInflater;

public class SkinMaterialViewInflater implements SkinLayoutInflater {

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        return null;
    }
}
