package com.live.whcd.biqicity.utils

import java.util.regex.Pattern

/**
 * Format checks of what the user types.
 */
class Validator private constructor() {

    /** 6 to 20 letters, digits or symbols, without spaces. */
    fun isPassword(password: String?): Boolean =
        !password.isNullOrEmpty() && PASSWORD.matcher(password).matches()

    companion object {
        private val PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,20}$")

        val instance: Validator by lazy { Validator() }
    }
}
