// Stand-in for Android desugar_jdk_libs (R8 library desugaring, not served by Maven Central): j$ form of Collection's default methods (stream_2 and parallelStream_2 as the decompiled callers name them).
package j$.util;

import j$.util.function.Predicate;
import j$.util.stream.Stream;

public interface Collection<E> extends j$.lang.Iterable<E> {
    boolean removeIf(Predicate<? super E> predicate);

    Stream<E> stream_2();

    Stream<E> parallelStream_2();
}
