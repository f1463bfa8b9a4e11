/*
 * Derives a color resource from a hex color string each time color is assigned, and orders
 * properties by that resource. The secondary constructor assigns color, which runs the setter. A
 * Property made with the no-argument constructor keeps id_icon at -1 until color is set.
 */
package app.ray.smartdriver.fines.model

import com.smartdriver.antiradar.R

class Property: Comparable<Property> {
    var color: String? = null
        set(value) {
            field = value
            // Matching ignores case, so "#7130D1" also maps to finesSizeRed; null or any unlisted
            // value falls to finesSizeGreen.
            id_icon = when {
                value.equals("#000000", ignoreCase = true) -> R.color.finesSizeBlack
                value.equals("#9b1b26", ignoreCase = true) -> R.color.finesSizeYellow
                value.equals("#7130d1", ignoreCase = true) -> R.color.finesSizeRed
                else -> R.color.finesSizeGreen
            }
        }
    var letter : String? = null
    private var id_icon: Int = -1
    var text : String? = null

    constructor()
    constructor(letter: String?, color: String, text: String?) : this() {
        this.letter = letter
        this.color = color
        this.text = text
    }

    /**
     * Order is green < yellow < red < black. Equal resources give 0. For example, red against
     * yellow returns 1, and yellow against green returns 1.
     */
    override fun compareTo(another: Property): Int {
        return if(another.id_icon == id_icon) 0
        else if(id_icon == R.color.finesSizeBlack) 1
        else if(another.id_icon == R.color.finesSizeBlack) -1
        else if(id_icon == R.color.finesSizeRed) 1
        else if(another.id_icon == R.color.finesSizeRed) -1
        else if(id_icon == R.color.finesSizeGreen) -1
        else if(another.id_icon == R.color.finesSizeGreen) 1
        else throw IllegalStateException()
    }
}
