/*
 * A function object that does nothing when invoked, for use wherever a no-argument Unit callback
 * is required.
 */
package com.live.whcd.biqicity.ui.fragment

internal object LiveChatOnDestroyAction : Function0<Unit> {
    override fun invoke() {}
}
