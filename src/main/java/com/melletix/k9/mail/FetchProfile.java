package com.melletix.k9.mail;

import j$.lang.Iterable$_CC;
import j$.util.Collection;
import j$.util.Collection$_CC;
import j$.util.List;
import j$.util.List$_CC;
import j$.util.Spliterator;
import j$.util.function.Consumer;
import j$.util.function.Predicate;
import j$.util.function.UnaryOperator;
import j$.util.stream.Stream;

import java.util.ArrayList;
import java.util.Comparator;

import unnamed.$r8$wrapper$java$util$Spliterator$_WRP;
import unnamed.$r8$wrapper$java$util$function$Consumer$_V_WRP;
import unnamed.$r8$wrapper$java$util$function$Predicate$_V_WRP;
import unnamed.$r8$wrapper$java$util$function$UnaryOperator$_V_WRP;
import unnamed.$r8$wrapper$java$util$stream$Stream$_WRP;

/**
 * An ArrayList of Item values. Each default method has two overloads: the java.util one converts
 * its argument or result and delegates to the j$ one, so both type families run the same code.
 */
public class FetchProfile extends ArrayList<FetchProfile.Item> implements List, Collection
{
    /**
     * Changing this value stops instances serialized under the old value from being read back.
     */
    private static final long serialVersionUID = -5520076119120964166L;

    /**
     * Reordering these constants changes ordinal() and their natural order.
     */
    public static enum Item
    {
        FLAGS,
        ENVELOPE,
        STRUCTURE,
        BODY_SANE,
        BODY,
    }

    @Override
    public void forEach(Consumer consumer) {
        Iterable$_CC.$default$forEach(this, consumer);
    }

    // Bridges the platform functional type to the desugared one.
    @Override
    public void forEach(java.util.function.Consumer consumer) {
        forEach($r8$wrapper$java$util$function$Consumer$_V_WRP.convert(consumer));
    }

    @Override
    public boolean removeIf(Predicate predicate) {
        return Collection$_CC.$default$removeIf(this, predicate);
    }

    @Override
    public boolean removeIf(java.util.function.Predicate predicate) {
        return removeIf($r8$wrapper$java$util$function$Predicate$_V_WRP.convert(predicate));
    }

    @Override
    public Stream stream_2() {
        return Collection$_CC.$default$stream(this);
    }

    /**
     * Callers using the java.util signature get the j$ stream wrapped, not a separate stream.
     */
    @Override
    public java.util.stream.Stream stream() {
        return $r8$wrapper$java$util$stream$Stream$_WRP.convert(stream_2());
    }

    @Override
    public Stream parallelStream_2() {
        return Collection$_CC.$default$parallelStream(this);
    }

    @Override
    public java.util.stream.Stream parallelStream() {
        return $r8$wrapper$java$util$stream$Stream$_WRP.convert(parallelStream_2());
    }

    @Override
    public void replaceAll(UnaryOperator operator) {
        List$_CC.$default$replaceAll(this, operator);
    }

    @Override
    public void replaceAll(java.util.function.UnaryOperator operator) {
        replaceAll($r8$wrapper$java$util$function$UnaryOperator$_V_WRP.convert(operator));
    }

    /**
     * Takes java.util.Comparator directly, so no conversion is needed.
     */
    @Override
    public void sort(Comparator comparator) {
        List$_CC.$default$sort(this, comparator);
    }

    @Override
    public Spliterator spliterator_2() {
        return List$_CC.$default$spliterator(this);
    }

    @Override
    public java.util.Spliterator spliterator() {
        return $r8$wrapper$java$util$Spliterator$_WRP.convert(spliterator_2());
    }
}
