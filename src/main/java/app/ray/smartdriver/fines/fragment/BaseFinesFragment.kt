package app.ray.smartdriver.fines.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.core.KeyboardHelper
import app.ray.smartdriver.fines.FinesActivity
import com.smartdriver.antiradar.R

/**
 * Base for the fines screens. Fragment inflates the view from layoutId (none when 0: the screen
 * inflates its own binding). A screen that loads something shows the loading panel, the error
 * panel with its retry button, or its result.
 */
abstract class BaseFinesFragment(@LayoutRes layoutId: Int = 0) : Fragment(layoutId) {

  private var loadingLayout: View? = null
  private var errorLayout: View? = null
  private var tvErrorDesc: TextView? = null
  private lateinit var keyboard: KeyboardHelper

  /**
   * Takes the loading and error panels and wires the retry button to retry().
   */
  fun init(
    tvErrorTitle: TextView,
    tvErrorDesc: TextView,
    loadingLayout: View,
    errorLayout: View,
    ivProblem: ImageView,
    tvLoadingTitle: TextView,
    btnReload: View
  ) {
    this.tvErrorDesc = tvErrorDesc
    this.loadingLayout = loadingLayout
    this.errorLayout = errorLayout
    ivProblem.setImageResource(R.drawable.ic_no_connect_svg)
    btnReload.setOnClickListener { retry() }
  }

  /** Repeats the request that failed. */
  open fun retry() {}

  open fun showResult() {
    loadingLayout?.visibility = View.GONE
    errorLayout?.visibility = View.GONE
  }

  /**
   * The error panel in place of the loading one: the server's message, or the network text when
   * there is none.
   */
  open fun showMistakeInfo(code: Int, message: String?) {
    loadingLayout?.visibility = View.GONE
    errorLayout?.visibility = View.VISIBLE
    tvErrorDesc?.text = if (message.isNullOrEmpty()) getString(R.string.NetworkMistakeDescNet) else message
  }

  fun setKeyboard(keyboard: KeyboardHelper) {
    this.keyboard = keyboard
  }

  fun getKeyboard(): KeyboardHelper = keyboard

  /**
   * Casts the host to FinesActivity. This throws if read before attach or when hosted by another
   * activity.
   */
  val supermodel
    get() = (requireActivity() as FinesActivity).model

  companion object {
    fun setAnimatedLoading(context: Context, ivGifLoading: ImageView) {
      // If the drawable cannot be created, nothing is set and the ImageView keeps its current
      // content.
      AnimatedVectorDrawableCompat.create(context, R.drawable.animation_fines)?.let { it ->

        it.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
          override fun onAnimationEnd(drawable: Drawable) {
            super.onAnimationEnd(drawable)
            // Restart the animation so it loops non-stop
            ivGifLoading.post { it.start() }
          }
        })

        ivGifLoading.setImageDrawable(it)
        it.start()
      }
    }
  }
}
