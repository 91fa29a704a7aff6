// Stand-in for Android desugar_jdk_libs (R8 library desugaring, not served by Maven Central): the default bodies of j$.lang.Iterable.
package j$.lang;

import j$.util.function.Consumer;

public final class Iterable$_CC {
    public static void $default$forEach(Iterable iterable, Consumer consumer) {
        for (Object o : (java.lang.Iterable<?>) iterable) {
            consumer.accept(o);
        }
    }
}
