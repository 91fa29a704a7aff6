// Stand-in for Android desugar_jdk_libs (R8 library desugaring, not served by Maven Central): the default bodies of Comparator for classes that implement java.util.Comparator
// with the j$ functional types (reversal and chaining by key).
package j$.util;

import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Collections;
import java.util.Comparator;

public final class Comparator$_CC {
    public static Comparator $default$reversed(Comparator comparator) {
        return Collections.reverseOrder(comparator);
    }

    @SuppressWarnings("unchecked")
    public static Comparator $default$thenComparing(Comparator comparator, Comparator other) {
        if (other == null) {
            throw new NullPointerException();
        }
        return (a, b) -> {
            int res = comparator.compare(a, b);
            return res != 0 ? res : other.compare(a, b);
        };
    }

    @SuppressWarnings("unchecked")
    public static Comparator $default$thenComparing(Comparator comparator, Function keyExtractor) {
        return $default$thenComparing(comparator, (a, b) -> ((Comparable) keyExtractor.apply(a)).compareTo(keyExtractor.apply(b)));
    }

    @SuppressWarnings("unchecked")
    public static Comparator $default$thenComparing(Comparator comparator, Function keyExtractor, Comparator keyComparator) {
        return $default$thenComparing(comparator, (a, b) -> keyComparator.compare(keyExtractor.apply(a), keyExtractor.apply(b)));
    }

    @SuppressWarnings("unchecked")
    public static Comparator $default$thenComparingDouble(Comparator comparator, ToDoubleFunction keyExtractor) {
        return $default$thenComparing(comparator, (a, b) -> Double.compare(keyExtractor.applyAsDouble(a), keyExtractor.applyAsDouble(b)));
    }

    @SuppressWarnings("unchecked")
    public static Comparator $default$thenComparingInt(Comparator comparator, ToIntFunction keyExtractor) {
        return $default$thenComparing(comparator, (a, b) -> Integer.compare(keyExtractor.applyAsInt(a), keyExtractor.applyAsInt(b)));
    }

    @SuppressWarnings("unchecked")
    public static Comparator $default$thenComparingLong(Comparator comparator, ToLongFunction keyExtractor) {
        return $default$thenComparing(comparator, (a, b) -> Long.compare(keyExtractor.applyAsLong(a), keyExtractor.applyAsLong(b)));
    }
}
