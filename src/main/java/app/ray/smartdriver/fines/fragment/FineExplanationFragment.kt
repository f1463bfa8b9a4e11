package app.ray.smartdriver.fines.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import com.smartdriver.antiradar.R

/**
 * The explanation of a disputed fine (the fine under "fine"); a fine already paid leads to the
 * paid-fine dialog.
 */
class FineExplanationFragment : BaseFinesFragment(R.layout.fragment_fine_explanation) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fine = FineDisputeFragment.fineArgument(requireArguments())

        view.findViewById<TextView>(R.id.tvExplanationFine).text = fine.description

        view.findViewById<View>(R.id.btnExplanationPaid).setOnClickListener {
            findNavController().navigate(
                FineExplanationFragmentDirections.actionFineExplanationFragmentToDialogFragmentPaidFine(
                    fine = fine,
                    from = "Обжалование штрафа",
                    closeActivity = false
                )
            )
        }
    }
}
