/*
 * Subclasses LinearLayoutManager without changes, so it lays items out vertically for the given
 * context.
 */
package com.live.whcd.biqicity.ui.expresscard

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

class MyLinearLayoutManager(context: Context):LinearLayoutManager(context)
