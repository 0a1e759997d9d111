/*
 * Subclasses AndroidX FileProvider unchanged, so it behaves exactly like FileProvider.
 */
package com.live.whcd.biqicity.im

import androidx.core.content.FileProvider

class TIMFileProvider : FileProvider()
