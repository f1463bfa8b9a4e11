/*
 * Provides a base search screen whose subclasses supply the input, button, placeholder, results
 * view, progress bar and analytics name, while the shared methods switch visibility, focus and
 * keyboard around them. applySearch writes a chosen value into the input, locks it, hides results
 * and the keyboard; the search button logs, unlocks and focuses a locked input, then clears it.
 * searchText is held apart from the input's own text and changes only through setSearchText. The
 * form hooks are stubbed, so validate and isFormComplete always return false and goToNextPage does
 * nothing.
 */
package app.ray.smartdriver.osago.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar

import app.ray.smartdriver.analytics.AnalyticsHelper

import app.core.KeyboardHelper

abstract class OsagoSearchFragment : OsagoFormRequestFragment() {
    /**
     * Set to true in onCreate when there is saved state, and never reset here.
     */
    var isRestored = false
    private var searchText: String = ""

    abstract fun getSearchInput(): EditText
    abstract fun getSearchButton(): View
    abstract fun getPlaceholderView(): View
    abstract fun getResultsView(): View
    abstract fun getAnalyticsName(): String
    abstract fun getProgressBar(): ProgressBar

    fun bindSearchClick() {
        getSearchButton().setOnClickListener {
            AnalyticsHelper.logSearchCleared(getAnalyticsName())
            // The input is disabled after applySearch; enableSearch also requests focus and shows
            // the keyboard.
            if (!isSearchEnabled()) {
                enableSearch()
            }
            clearSearch()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            isRestored = true
        }
    }

    /**
     * Only swaps results for the placeholder; the progress bar is left as it is.
     */
    fun showLoading() {
        getResultsView().visibility = View.GONE
        getPlaceholderView().visibility = View.VISIBLE
    }

    fun showContent() {
        getResultsView().visibility = View.VISIBLE
        getPlaceholderView().visibility = View.GONE
    }

    fun setSearchText(search: String) {
        searchText = search
    }

    fun focusSearchField() {
        getSearchInput().requestFocus()
        KeyboardHelper.show(requireContext(), getSearchInput())
    }

    fun enableSearch() {
        getSearchInput().isEnabled = true
        focusSearchField()
    }

    fun focusSearchFieldDelayed() {
        // The focus call is posted to run 250 ms later on the input's queue instead of running at
        // once.
        getSearchInput().postDelayed({ focusSearchField() }, 250)
    }

    open fun clearSearch() {
        getSearchInput().setText("")
        KeyboardHelper.show(requireContext(), getSearchInput())
    }

    fun hideKeyboard() {
        KeyboardHelper.hide(requireContext(), getSearchInput())
    }

    fun getSearchText(): String = searchText

    fun isSearchEnabled(): Boolean = getSearchInput().isEnabled

    fun applySearch(search: String) {
        getSearchInput().setText(search)
        // Stays disabled until the search button re-enables it.
        getSearchInput().isEnabled = false
        getResultsView().visibility = View.GONE
        hideKeyboard()
    }

    override fun showResult() {
        super.showResult()
        // INVISIBLE keeps the bar's layout space, unlike GONE.
        getProgressBar().visibility = android.view.View.INVISIBLE
    }

    override fun validate(withAnim: Boolean): Boolean = false

    override fun goToNextPage() {}

    override fun isFormComplete(): Boolean = false
}
