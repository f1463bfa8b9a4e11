/*
 * Shows a single purchase page of the "what is new" pager, built from BuyOneTabBinding, and routes
 * a click on its panel to a callback stored in the fragment. The callback can be set before or
 * after the view exists: it is kept in a field and attached again each time a binding is inflated.
 * The close view stands in as the base class's panel, so the base class wires the close callback
 * and panel visibility to it.
 */
package app.ray.smartdriver.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import common.BuyOneTabBinding

open class BuyOneTabFragment : WhatIsNewBaseFragment() {
    private var binding: BuyOneTabBinding? = null
    /**
     * Stored so a later inflated binding can reattach it; the default does nothing.
     */
    private var buttonClick: (View) -> Unit = {}

    fun setButtonClick(function: (View) -> Unit) {
        this.buttonClick = function
        // Rebinds at once only when a view already exists; otherwise onCreateView attaches the
        // stored callback.
        binding?.panel?.setOnClickListener { function(it) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireBinding().panel.setOnClickListener { buttonClick(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = BuyOneTabBinding.inflate(inflater, container, false)
        binding!!.panel.setOnClickListener { buttonClick(it) }
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Throws if called before onCreateView or after onDestroyView, since binding is null there.
     */
    fun requireBinding(): BuyOneTabBinding = binding!!

    override fun getHeaderImage(): ImageView? = requireBinding().back


    /**
     * Returning the close view makes the base class attach closeCLick to it and toggle its
     * visibility in setPanelRatio.
     */
    override fun getPanelView(): View? = requireBinding().close


    override fun getTitleView(): TextView? = requireBinding().title


    companion object Factory {
        fun create(index: Int, log: (ctx: Context, index: Int, title: String) -> Unit,
                   closeCLick: () -> Unit, buttonClick: (view: View) -> Unit): BuyOneTabFragment {
            // The "index" argument is read back by getIndex; index 0 makes the base class call
            // reportLog in onActivityCreated.
            val arguments = Bundle().apply { putInt("index", index) }
            return BuyOneTabFragment().apply                {
                setArguments(arguments)
                setCallbacks(index, log, closeCLick)
                setButtonClick(buttonClick)
            }
        }
    }
}
