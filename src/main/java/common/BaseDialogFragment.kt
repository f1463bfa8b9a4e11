package common

import androidx.fragment.app.DialogFragment

/** The base of the program's dialogs. */
open class BaseDialogFragment : DialogFragment()
