package com.live.whcd.biqicity.utils

import java.util.regex.Pattern

/**
 * Pattern checks on texts: URLs, file endings, and the "@user" mentions and "#topic#" topics in
 * trend and video texts.
 */
object RegexUtil {

    /** A part of a text that a pattern matched, at [start, end) in the text. */
    data class MatchResult(val content: String, val start: Int, val end: Int)

    private val URL = Pattern.compile(
        "^(https?|ftp)://[\\w-]+(\\.[\\w-]+)+(:\\d+)?(/[\\w\\-./?%&=+#~:,;@!$*'()]*)?$",
        Pattern.CASE_INSENSITIVE
    )

    /** "@" and the name up to the next space, "@", "#" or colon. */
    private val AT = Pattern.compile("@[^\\s@#:：]+")

    /** A topic between two "#", on one line. */
    private val TOPIC = Pattern.compile("#[^#\\r\\n]+#")

    /** True for a full http(s) or ftp address, such as "https://www.site.example/a?b=1". */
    fun isUrl(url: String?): Boolean = !url.isNullOrEmpty() && URL.matcher(url.trim()).matches()

    /**
     * The file's ending with its dot: "/sdcard/a/b.JPG" gives ".JPG". A name without a dot in
     * its last part gives "".
     */
    fun getFileEnd(filePath: String?): String {
        if (filePath.isNullOrEmpty()) return ""
        val name = filePath.substringAfterLast('/')
        val dot = name.lastIndexOf('.')
        return if (dot < 0) "" else name.substring(dot)
    }

    /** The mentions in the text, each with its "@": "hi @bob :x" gives "@bob" at 3 to 7. */
    fun ats(text: String?): List<MatchResult> = find(AT, text)

    /** The topics in the text, each with both "#": "a #fun# b" gives "#fun#" at 2 to 7. */
    fun topics(text: String?): List<MatchResult> = find(TOPIC, text)

    private fun find(pattern: Pattern, text: String?): List<MatchResult> {
        val results = ArrayList<MatchResult>()
        if (text.isNullOrEmpty()) return results
        val matcher = pattern.matcher(text)
        while (matcher.find()) {
            results.add(MatchResult(matcher.group(), matcher.start(), matcher.end()))
        }
        return results
    }
}
