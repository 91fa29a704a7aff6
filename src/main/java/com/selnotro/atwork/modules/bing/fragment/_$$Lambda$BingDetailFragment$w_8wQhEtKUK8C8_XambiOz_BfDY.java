package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

import unnamed.$r8$wrapper$java$util$function$Function$_V_WRP;
import unnamed.$r8$wrapper$java$util$function$ToDoubleFunction$_V_WRP;
import unnamed.$r8$wrapper$java$util$function$ToIntFunction$_V_WRP;
import unnamed.$r8$wrapper$java$util$function$ToLongFunction$_V_WRP;

/* Comparator that delegates to the reply ordering lambda of BingDetailFragment. */
public final class _$$Lambda$BingDetailFragment$w_8wQhEtKUK8C8_XambiOz_BfDY implements Comparator {
    /**
     * Single shared instance; the comparator holds no state, so every caller can reuse this
     * object.
     */
    public static final _$$Lambda$BingDetailFragment$w_8wQhEtKUK8C8_XambiOz_BfDY INSTANCE = new _$$Lambda$BingDetailFragment$w_8wQhEtKUK8C8_XambiOz_BfDY();

    /**
     * Private so INSTANCE stays the only instance.
     */
    private _$$Lambda$BingDetailFragment$w_8wQhEtKUK8C8_XambiOz_BfDY() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Both arguments are cast to ChatPostMessage, so sorting replies of any other type throws
        // ClassCastException here.
        return BingDetailFragment._lambda$sortReplies$16((ChatPostMessage) obj, (ChatPostMessage) obj2);
    }

    @Override
    public Comparator reversed() {
        // Reversal and chaining go through the j$ desugared Comparator defaults, so they work on
        // platforms without Java 8 interface defaults.
        return Comparator$_CC.$default$reversed(this);
    }

    public Comparator thenComparing(Function function) {
        return Comparator$_CC.$default$thenComparing(this, function);
    }

    public Comparator thenComparing(Function function, Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, function, comparator);
    }

    @Override
    public Comparator thenComparing(Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, comparator);
    }

    @Override
    public Comparator thenComparing(java.util.function.Function function) {
        // Converts the platform Function into the j$ type and reuses the j$ overload, so both
        // overloads chain the same way.
        return thenComparing($r8$wrapper$java$util$function$Function$_V_WRP.convert(function));
    }

    @Override
    public Comparator thenComparing(java.util.function.Function function, Comparator comparator) {
        // Converts the key extractor only; the key comparator is passed through unchanged.
        return thenComparing($r8$wrapper$java$util$function$Function$_V_WRP.convert(function), comparator);
    }

    public Comparator thenComparingDouble(ToDoubleFunction toDoubleFunction) {
        return Comparator$_CC.$default$thenComparingDouble(this, toDoubleFunction);
    }

    @Override
    public Comparator thenComparingDouble(java.util.function.ToDoubleFunction toDoubleFunction) {
        return thenComparingDouble($r8$wrapper$java$util$function$ToDoubleFunction$_V_WRP.convert(toDoubleFunction));
    }

    public Comparator thenComparingInt(ToIntFunction toIntFunction) {
        return Comparator$_CC.$default$thenComparingInt(this, toIntFunction);
    }

    @Override
    public Comparator thenComparingInt(java.util.function.ToIntFunction toIntFunction) {
        // Same conversion as the Function overloads, applied to ToIntFunction.
        return thenComparingInt($r8$wrapper$java$util$function$ToIntFunction$_V_WRP.convert(toIntFunction));
    }

    public Comparator thenComparingLong(ToLongFunction toLongFunction) {
        return Comparator$_CC.$default$thenComparingLong(this, toLongFunction);
    }

    @Override
    public Comparator thenComparingLong(java.util.function.ToLongFunction toLongFunction) {
        // Same conversion as the Function overloads, applied to ToLongFunction.
        return thenComparingLong($r8$wrapper$java$util$function$ToLongFunction$_V_WRP.convert(toLongFunction));
    }
}
