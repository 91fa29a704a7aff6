// Stand-in for Android desugar_jdk_libs (R8 library desugaring, not served by Maven Central): the j$ ConcurrentHashMap
// that desugared code names, here the platform's own map.
package j$.util.concurrent;

public class ConcurrentHashMap<K, V> extends java.util.concurrent.ConcurrentHashMap<K, V> {
}
