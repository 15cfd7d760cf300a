/* Stand-in for ConvenientBanner's CBViewHolderCreator: makes one Holder per banner page. */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
