package com.live.whcd.biqicity.utils

/**
 * Finds sensitive words in a text. The words are kept in a character tree, so a text is checked
 * in one pass from each position, whatever the number of words. Letters match case-insensitively
 * and spaces between the characters of a word are skipped ("赌 博" matches "赌博").
 */
object SensitiveWordUtil {

    private class Node {
        val children = HashMap<Char, Node>()
        var isEnd = false
    }

    @Volatile
    private var root = Node()

    /** Replaces the word list. Empty and blank words are ignored. */
    fun init(words: Set<String>) {
        val newRoot = Node()
        for (word in words) {
            val w = normalize(word).filterNot { it.isWhitespace() }
            if (w.isEmpty()) continue
            var node = newRoot
            for (c in w) {
                node = node.children.getOrPut(c) { Node() }
            }
            node.isEnd = true
        }
        root = newRoot
    }

    /** True when the text holds at least one of the words. */
    fun contains(text: String?): Boolean = findFirst(text) != null

    /** The first sensitive word in the text, as written there, or null when there is none. */
    fun findFirst(text: String?): String? {
        if (text.isNullOrEmpty()) return null
        val normalized = normalize(text)
        for (start in normalized.indices) {
            val length = matchAt(normalized, start)
            if (length > 0) return text.substring(start, start + length)
        }
        return null
    }

    /** Length of the shortest word starting at begin (spaces inside included), or 0. */
    private fun matchAt(text: String, begin: Int): Int {
        var node = root
        var i = begin
        if (text[begin].isWhitespace()) return 0
        while (i < text.length) {
            val c = text[i]
            if (!c.isWhitespace()) {
                node = node.children[c] ?: return 0
                if (node.isEnd) return i - begin + 1
            }
            i++
        }
        return 0
    }

    /** Lower-cases letters and turns full-width forms into half-width ones. */
    private fun normalize(text: String): String {
        val sb = StringBuilder(text.length)
        for (c in text) {
            val half = when (c) {
                '\u3000' -> ' '
                in '\uFF01'..'\uFF5E' -> (c.code - 0xFEE0).toChar()
                else -> c
            }
            sb.append(half.lowercaseChar())
        }
        return sb.toString()
    }
}
