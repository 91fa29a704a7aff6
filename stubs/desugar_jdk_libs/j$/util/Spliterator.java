// Stand-in for Android desugar_jdk_libs (R8 library desugaring, not served by Maven Central): a java.util.Spliterator under the j$ name.
package j$.util;

public interface Spliterator<T> extends java.util.Spliterator<T> {
}
