// Stand-in for the Android repackaging of Apache Commons Lang 3 (android.org.apache.commons.lang3,
// not on Maven Central): hands over to commons-lang3's RandomStringUtils.
package android.org.apache.commons.lang3;

import java.util.Random;

public class RandomStringUtils {
    public static String random(int count, int start, int end, boolean letters, boolean numbers, char[] chars, Random random) {
        return org.apache.commons.lang3.RandomStringUtils.random(count, start, end, letters, numbers, chars, random);
    }
}
