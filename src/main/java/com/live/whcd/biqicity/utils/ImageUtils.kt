/*
 * The only constructor is private, so instances cannot be created elsewhere.
 */
package com.live.whcd.biqicity.utils

class ImageUtils private constructor()
