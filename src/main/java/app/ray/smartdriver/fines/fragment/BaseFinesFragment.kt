package app.ray.smartdriver.fines.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.ray.smartdriver.fines.FinesActivity
import com.smartdriver.antiradar.R

/**
 * Base for the fines screens. Fragment inflates the view from layoutId.
 */
abstract class BaseFinesFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {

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
