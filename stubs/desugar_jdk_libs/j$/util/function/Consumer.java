// Stand-in for Android desugar_jdk_libs (R8 library desugaring, not served by Maven Central): j$ form of java.util.function.Consumer.
package j$.util.function;

public interface Consumer<T> {
    void accept(T t);
}
