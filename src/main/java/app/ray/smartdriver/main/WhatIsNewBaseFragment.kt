/*
 * Holds the shared behaviour of the dialog's pages: the analytics and close callbacks, and helpers
 * that colour the header and show or hide the panel. Subclasses supply the actual views by
 * overriding the three getters, since the private view fields here are never assigned.
 */
package app.ray.smartdriver.main

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment

open class WhatIsNewBaseFragment : Fragment() {
    private var titleView: TextView? = null
    private var headerImage: ImageView? = null
    private var panelView: View? = null
    private var closeCLick: () -> Unit = {}
    private var log: (context: Context, index: Int, title: String) -> Unit = { _, _, _ -> }
    private val title = "Диалог Что нового"

    fun setCallbacks(index: Int, log: (context: Context, index: Int, title: String) -> Unit, closeCLick: () -> Unit) {
        this.log = log
        this.closeCLick = closeCLick
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Uses the subclass's panel view, so the close callback reaches whatever view the override
        // returns.
        getPanelView()?.setOnClickListener { closeCLick() }
        // Only the first page logs when created; other pages log when their tab is selected in the
        // dialog.
        if (getIndex() == 0)
            reportLog()
    }

    fun setHeaderBackground(color: Int) {
        getHeaderImage()!!.setBackgroundColor(color)
    }

    fun setPanelRatio(ratio: Float) {
        // The panel is visible only at an exact page boundary: a ratio of 0 or 1 shows it, while
        // 0.5 hides it.
        getPanelView()!!.visibility = if (ratio == 1f || ratio == 0f) View.VISIBLE else View.INVISIBLE
    }

    open fun getHeaderImage(): ImageView? = headerImage

    open fun getPanelView(): View? = panelView

    open fun getTitleView(): TextView? = titleView

    fun getIndex(): Int {
        val args = requireArguments()
        // Returns -1 when no index was stored; requireArguments throws if the fragment has no
        // arguments at all.
        return args.getInt("index", -1)
    }

    fun reportLog() {
        // Nothing is logged when the page has no title view.
        getTitleView()?.let { log(requireContext(), getIndex(), it.text.toString()) }
    }

    companion object
}
