/*
 * Replacement for com.bigkoo:convenientbanner (not served by any registry): its Holder, under the
 * obfuscated name b.b that a/a.java names.
 */
package com.bigkoo.convenientbanner.b;

import android.content.Context;
import android.view.View;

public interface b<T> {
    /** createView(context): the page's view. */
    View a(Context context);

    /** UpdateUI(context, position, data): binds one item to the view. */
    void a(Context context, int position, T data);
}
