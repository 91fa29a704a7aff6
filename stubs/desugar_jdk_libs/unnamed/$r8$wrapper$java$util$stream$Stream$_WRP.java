// Stand-in for Android desugar_jdk_libs (R8 library desugaring, not served by Maven Central): R8's converter from the j$ Stream to java.util.stream's.
package unnamed;

public final class $r8$wrapper$java$util$stream$Stream$_WRP {
    public static java.util.stream.Stream convert(j$.util.stream.Stream s) {
        return s;
    }
}
