// Stand-in for Android desugar_jdk_libs (R8 library desugaring, not served by Maven Central): a java.util.stream.Stream under the j$ name.
package j$.util.stream;

import java.lang.reflect.Proxy;

public interface Stream<T> extends java.util.stream.Stream<T> {
    /** The given stream under the j$ name; every call goes to it. */
    static Stream wrap(java.util.stream.Stream<?> stream) {
        return (Stream) Proxy.newProxyInstance(Stream.class.getClassLoader(), new Class<?>[] {Stream.class},
                (proxy, method, args) -> method.invoke(stream, args));
    }
}
