// Stand-in for Android desugar_jdk_libs (R8 library desugaring, not served by Maven Central): R8's converter from java.util.function.ToLongFunction to the j$ one.
package unnamed;

public final class $r8$wrapper$java$util$function$ToLongFunction$_V_WRP {
    public static j$.util.function.ToLongFunction convert(java.util.function.ToLongFunction f) {
        return f == null ? null : f::applyAsLong;
    }
}
