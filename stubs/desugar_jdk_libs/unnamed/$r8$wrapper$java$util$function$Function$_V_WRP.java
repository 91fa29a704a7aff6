// Stand-in for Android desugar_jdk_libs (R8 library desugaring, not served by Maven Central): R8's converter from java.util.function.Function to the j$ one.
package unnamed;

public final class $r8$wrapper$java$util$function$Function$_V_WRP {
    public static j$.util.function.Function convert(java.util.function.Function f) {
        return f == null ? null : f::apply;
    }
}
