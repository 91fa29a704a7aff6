// Stand-in for Android desugar_jdk_libs (R8 library desugaring, not served by Maven Central): R8's converter from java.util.function.ToIntFunction to the j$ one.
package unnamed;

public final class $r8$wrapper$java$util$function$ToIntFunction$_V_WRP {
    public static j$.util.function.ToIntFunction convert(java.util.function.ToIntFunction f) {
        return f == null ? null : f::applyAsInt;
    }
}
