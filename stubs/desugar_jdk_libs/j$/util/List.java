// Stand-in for Android desugar_jdk_libs (R8 library desugaring, not served by Maven Central): j$ form of List's default methods.
package j$.util;

import j$.util.function.UnaryOperator;

public interface List<E> extends Collection<E> {
    void replaceAll(UnaryOperator<E> operator);

    void sort(java.util.Comparator<? super E> comparator);

    Spliterator<E> spliterator_2();
}
