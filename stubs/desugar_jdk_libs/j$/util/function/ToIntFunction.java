// Stand-in for Android desugar_jdk_libs (R8 library desugaring, not served by Maven Central): j$ form of java.util.function.ToIntFunction.
package j$.util.function;

public interface ToIntFunction<T> {
    int applyAsInt(T t);
}
