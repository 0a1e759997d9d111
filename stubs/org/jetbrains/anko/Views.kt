// Stand-in for Anko (org.jetbrains.anko:anko-sdk27 0.10.8, not served): the textColor property,
// plus the two functions setTextColorResource and setBackgroundResource that the app imports
// from org.jetbrains.anko.
@file:JvmName("Views")
package org.jetbrains.anko

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat

/** Write-only, as in Anko: reading it throws. */
var TextView.textColor: Int
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(v) = setTextColor(v)

/** Sets the text colour from a colour resource. */
fun TextView.setTextColorResource(colorId: Int) = setTextColor(ContextCompat.getColor(context, colorId))

/** Sets the background from a drawable resource (View's own member of this name takes precedence). */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun View.setBackgroundResource(resId: Int) = this.setBackgroundResource(resId)
