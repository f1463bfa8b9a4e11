/*
 * Describes one legal article entry with its code, short and full names, text, comma-separated
 * tags and a string of one-character property codes. getMaxProperty maps each code through
 * PropertyMapper and keeps the greatest, and toString joins the text fields into one line.
 */
package app.ray.smartdriver.fines.model

import app.core.PropertyMapper

class FineItem {
    //Id
    var ID = 0

    //Словарь
    var KoAP: String? = null

    //Краткое имя
    var Name: String? = null

    //Полное имя
    var NameFull: String? = null
    private var tags: Array<String?> = emptyArray()
    fun getTags(): Array<String?> {
        return tags
    }

    /**
     * Splits on every comma without trimming, so "a,,b" keeps an empty middle tag and "" gives one
     * empty tag, while null gives no tags.
     */
    fun setTags(tags: String?) {
        this.tags = if (tags == null) emptyArray() else tags.split(",".toRegex())
            .toTypedArray()
    }

    //Описание
    var Text: String? = null

    //Коды свойств, по одному символу на свойство
    var Properties: String? = null

    var Themes: String? = null
    var date: String? = null

    //= Properties.Max()
    fun getMaxProperty(): Property? {
        // Properties must be set, or the !! throws. For "ab" the result starts at the property for
        // 'a' and is replaced only if 'b' compares greater, so ties keep the earlier code.
        if (Properties!!.length == 0) return null
        var result = PropertyMapper.getProperty(Properties!![0])
        for (i in 1 until Properties!!.length) {
            val next: Property = PropertyMapper.getProperty(Properties!![i])
            if (next.compareTo(result) > 0) result = next
        }
        return result
    }

    /**
     * KoAP must be non-null, while null Name, NameFull or Text are appended as "null". Parentheses
     * and commas then become spaces, so "12.9(2)" becomes "12.9 2 ".
     */
    override fun toString(): String {
        val tmp = StringBuffer(
            KoAP!!
        ).append(' ').append(
            Name
        ).append(' ').append(
            NameFull
        ).append(' ').append(
            Text
        ).toString()
        return tmp.replace('(', ' ').replace(',', ' ')
    }
}
