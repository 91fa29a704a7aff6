// Stand-in for Android desugar_jdk_libs (R8 library desugaring, not served by Maven Central): j$ form of Iterable's default methods.
package j$.lang;

import j$.util.function.Consumer;

public interface Iterable<T> {
    void forEach(Consumer<? super T> consumer);
}
