/*
 * Replacement for com.bigkoo:convenientbanner (not served by any registry): its
 * CBViewHolderCreator, under the obfuscated name b.a that a/a.java names.
 */
package com.bigkoo.convenientbanner.b;

public interface a<H> {
    /** createHolder(): a new holder for one page. */
    H a();
}
