// Stand-in for Android desugar_jdk_libs (R8 library desugaring, not served by Maven Central): j$ form of java.util.function.Function.
package j$.util.function;

public interface Function<T, R> {
    R apply(T t);
}
