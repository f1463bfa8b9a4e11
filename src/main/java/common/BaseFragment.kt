package common

import androidx.fragment.app.Fragment

/** The base of the program's fragments of the statistics and help screens. */
open class BaseFragment : Fragment()
