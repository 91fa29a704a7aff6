// Stand-in for Android desugar_jdk_libs (R8 library desugaring, not served by Maven Central): R8's converter from java.util.function.ToDoubleFunction to the j$ one.
package unnamed;

public final class $r8$wrapper$java$util$function$ToDoubleFunction$_V_WRP {
    public static j$.util.function.ToDoubleFunction convert(java.util.function.ToDoubleFunction f) {
        return f == null ? null : f::applyAsDouble;
    }
}
