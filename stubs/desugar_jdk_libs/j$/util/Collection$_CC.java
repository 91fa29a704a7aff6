// Stand-in for Android desugar_jdk_libs (R8 library desugaring, not served by Maven Central): the default bodies of j$.util.Collection.
package j$.util;

import j$.util.function.Predicate;
import j$.util.stream.Stream;

import java.util.Iterator;
import java.util.Spliterators;
import java.util.stream.StreamSupport;

public final class Collection$_CC {
    public static boolean $default$removeIf(Collection collection, Predicate predicate) {
        boolean removed = false;
        for (Iterator<?> it = ((java.util.Collection<?>) collection).iterator(); it.hasNext(); ) {
            if (predicate.test(it.next())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    public static Stream $default$stream(Collection collection) {
        return Stream.wrap(StreamSupport.stream(Spliterators.spliterator((java.util.Collection<?>) collection, 0), false));
    }

    public static Stream $default$parallelStream(Collection collection) {
        return Stream.wrap(StreamSupport.stream(Spliterators.spliterator((java.util.Collection<?>) collection, 0), true));
    }
}
