/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.live.whcd.biqicity.im

class MessageHelper
