// Stand-in for the Android repackaging of Apache Commons Lang 3 (android.org.apache.commons.lang3,
// not on Maven Central): commons-lang3's StrBuilder under the repackaged name.
package android.org.apache.commons.lang3.text;

@SuppressWarnings("deprecation")
public class StrBuilder extends org.apache.commons.lang3.text.StrBuilder {
    public StrBuilder(String str) { super(str); }
}
