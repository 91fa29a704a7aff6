package com.velbevan.db.service.repository;

import com.selnotro.atwork.infrastructure.model.newsSummary.NewsSummaryPostMessage;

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

/**
 * Stateless comparator for NewsSummaryPostMessage that hands the real ordering to a lambda body in
 * MessageAppRepository.
 */
public final /* synthetic */ class NewsSummaryPostMessageComparator implements Comparator {
    /**
     * Holds no state, so the one shared instance can be reused by every sort.
     */
    public static final /* synthetic */ NewsSummaryPostMessageComparator INSTANCE = new NewsSummaryPostMessageComparator();

    private /* synthetic */ NewsSummaryPostMessageComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Throws ClassCastException if either argument is not a NewsSummaryPostMessage.
        return MessageAppRepository._lambda$queryTotleMessages$0((NewsSummaryPostMessage) obj, (NewsSummaryPostMessage) obj2);
    }

    @Override // java.util.Comparator
    public /* synthetic */ Comparator reversed() {
        // The remaining methods only forward to the j$ default implementations so the usual
        // Comparator chaining helpers work on this class.
        return Comparator$_CC.$default$reversed(this);
    }

    @Override // java.util.Comparator
    public /* synthetic */ Comparator thenComparing(Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, comparator);
    }

    /**
     * These overloads take the j$ functional types, which are distinct from the java.util.function
     * types.
     */
    public /* synthetic */ Comparator thenComparing(Function function) {
        return Comparator$_CC.$default$thenComparing(this, function);
    }

    public /* synthetic */ Comparator thenComparing(Function function, Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, function, comparator);
    }

    public /* synthetic */ Comparator thenComparingDouble(ToDoubleFunction toDoubleFunction) {
        return Comparator$_CC.$default$thenComparingDouble(this, toDoubleFunction);
    }

    public /* synthetic */ Comparator thenComparingInt(ToIntFunction toIntFunction) {
        return Comparator$_CC.$default$thenComparingInt(this, toIntFunction);
    }

    public /* synthetic */ Comparator thenComparingLong(ToLongFunction toLongFunction) {
        return Comparator$_CC.$default$thenComparingLong(this, toLongFunction);
    }

    /**
     * The java.util.function overloads wrap their argument into the matching j$ type and call the
     * j$ overload, so both families share one implementation.
     */
    @Override // java.util.Comparator
    public /* synthetic */ Comparator thenComparing(java.util.function.Function function) {
        return thenComparing($r8$wrapper$java$util$function$Function$_V_WRP.convert(function));
    }

    @Override // java.util.Comparator
    public /* synthetic */ Comparator thenComparing(java.util.function.Function function, Comparator comparator) {
        return thenComparing($r8$wrapper$java$util$function$Function$_V_WRP.convert(function), comparator);
    }

    @Override // java.util.Comparator
    public /* synthetic */ Comparator thenComparingDouble(java.util.function.ToDoubleFunction toDoubleFunction) {
        return thenComparingDouble($r8$wrapper$java$util$function$ToDoubleFunction$_V_WRP.convert(toDoubleFunction));
    }

    @Override // java.util.Comparator
    public /* synthetic */ Comparator thenComparingInt(java.util.function.ToIntFunction toIntFunction) {
        return thenComparingInt($r8$wrapper$java$util$function$ToIntFunction$_V_WRP.convert(toIntFunction));
    }

    @Override // java.util.Comparator
    public /* synthetic */ Comparator thenComparingLong(java.util.function.ToLongFunction toLongFunction) {
        return thenComparingLong($r8$wrapper$java$util$function$ToLongFunction$_V_WRP.convert(toLongFunction));
    }
}
