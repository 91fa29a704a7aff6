// Stand-in for Android desugar_jdk_libs (R8 library desugaring, not served by Maven Central): R8's converter from the j$ Spliterator to java.util's.
package unnamed;

public final class $r8$wrapper$java$util$Spliterator$_WRP {
    public static java.util.Spliterator convert(j$.util.Spliterator s) {
        return s;
    }
}
