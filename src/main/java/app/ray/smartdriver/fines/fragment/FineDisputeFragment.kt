package app.ray.smartdriver.fines.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import app.ray.smartdriver.fines.model.Fine
import com.smartdriver.antiradar.R

/**
 * The dispute of a fine, opened from its details with the fine under "fine"; Next leads to the
 * fine's explanation.
 */
class FineDisputeFragment : BaseFinesFragment(R.layout.fragment_fine_dispute) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fine = fineArgument(requireArguments())

        view.findViewById<TextView>(R.id.tvDisputeFine).text =
            getString(R.string.FinesHistoryOrderFormat, fine.uin) + "\n" + fine.description

        view.findViewById<View>(R.id.btnDisputeNext).setOnClickListener {
            findNavController().navigate(
                FineDisputeFragmentDirections.actionFineDisputeFragmentToFineExplanationFragment(fine)
            )
        }
    }

    companion object {
        /** The fine that the Directions put under "fine". */
        fun fineArgument(arguments: Bundle): Fine {
            arguments.classLoader = Fine::class.java.classLoader
            @Suppress("DEPRECATION")
            return arguments.getParcelable("fine")!!
        }
    }
}
