package app.ray.smartdriver.fuel.fragment

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/** The base of the fuel screens that show a web page, given their layout. */
abstract class BaseWebFragment(@LayoutRes layoutId: Int) : Fragment(layoutId)
