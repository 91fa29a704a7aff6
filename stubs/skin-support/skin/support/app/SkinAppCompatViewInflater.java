// Stand-in for ximsfei's Android-skin-support 4 (skin.support): the skin-aware versions of the basic
// text widgets; other tags are left to the next inflater.
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.widget.SkinCompatAutoCompleteTextView;
import skin.support.widget.SkinCompatEditText;
import skin.support.widget.SkinCompatTextView;

public class SkinAppCompatViewInflater implements SkinLayoutInflater {

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        if (null == name) {
            return null;
        }
        switch (name) {
            case "TextView":
                return new SkinCompatTextView(context, attrs);
            case "EditText":
                return new SkinCompatEditText(context, attrs);
            case "AutoCompleteTextView":
                return new SkinCompatAutoCompleteTextView(context, attrs);
            default:
                return null;
        }
    }
}
