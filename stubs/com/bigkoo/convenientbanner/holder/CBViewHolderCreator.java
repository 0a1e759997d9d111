/* Stand-in for ConvenientBanner 2.1.x (com.bigkoo.convenientbanner.holder.CBViewHolderCreator): makes the page holders from the page layout. */
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
