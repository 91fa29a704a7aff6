package com.selnotro.atwork.infrastructure.model.wallet;

/** How a red envelope's money is split: in random shares, or in equal ones. Named as the server names it. */
public enum RedEnvelopeRule {
    RANDOM, EQUIVALENT
}
