// Stand-in for Android desugar_jdk_libs (R8 library desugaring, not served by Maven Central): the default bodies of j$.util.List.
package j$.util;

import j$.util.function.UnaryOperator;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Comparator;
import java.util.ListIterator;
import java.util.Spliterators;

public final class List$_CC {
    @SuppressWarnings("unchecked")
    public static void $default$replaceAll(List list, UnaryOperator operator) {
        for (ListIterator<Object> it = ((java.util.List<Object>) list).listIterator(); it.hasNext(); ) {
            it.set(operator.apply(it.next()));
        }
    }

    @SuppressWarnings("unchecked")
    public static void $default$sort(List list, Comparator comparator) {
        java.util.List<Object> l = (java.util.List<Object>) list;
        Object[] a = l.toArray();
        Arrays.sort(a, comparator);
        ListIterator<Object> it = l.listIterator();
        for (Object o : a) {
            it.next();
            it.set(o);
        }
    }

    public static Spliterator $default$spliterator(List list) {
        java.util.Spliterator<?> s = Spliterators.spliterator((java.util.List<?>) list, java.util.Spliterator.ORDERED);
        return (Spliterator) Proxy.newProxyInstance(Spliterator.class.getClassLoader(), new Class<?>[] {Spliterator.class},
                (proxy, method, args) -> method.invoke(s, args));
    }
}
