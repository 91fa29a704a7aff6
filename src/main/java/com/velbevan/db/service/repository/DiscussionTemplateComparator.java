package com.velbevan.db.service.repository;

import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate;

import java.util.Comparator;

/**
 * Stateless comparator for DiscussionTemplate that hands the real ordering to a lambda body in
 * DiscussionTemplateRepository.
 */
public final /* synthetic */ class DiscussionTemplateComparator implements Comparator {
    /**
     * Holds no state, so the one shared instance can be reused by every sort.
     */
    public static final /* synthetic */ DiscussionTemplateComparator INSTANCE = new DiscussionTemplateComparator();

    private /* synthetic */ DiscussionTemplateComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Throws ClassCastException if either argument is not a DiscussionTemplate.
        return DiscussionTemplateRepository._lambda$queryDiscussionTemplateList$0((DiscussionTemplate) obj, (DiscussionTemplate) obj2);
    }
}
