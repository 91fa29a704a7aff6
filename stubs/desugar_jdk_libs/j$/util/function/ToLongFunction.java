// Stand-in for Android desugar_jdk_libs (R8 library desugaring, not served by Maven Central): j$ form of java.util.function.ToLongFunction.
package j$.util.function;

public interface ToLongFunction<T> {
    long applyAsLong(T t);
}
