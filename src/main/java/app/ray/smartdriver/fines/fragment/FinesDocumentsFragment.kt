package app.ray.smartdriver.fines.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.fines.view.DocumentsAdapter
import com.smartdriver.antiradar.R
import common.AppContainer

/**
 * The user's documents: vehicles and drivers, each opening its fines; a document is added, edited
 * or removed from here.
 */
class FinesDocumentsFragment : BaseFinesFragment(R.layout.fragment_fines_documents) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { requireActivity().finish() }

        val adapter = DocumentsAdapter(requireActivity())
        val list = view.findViewById<RecyclerView>(R.id.documents)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter

        val dao = AppContainer.database().finesDao()
        dao.getVehicles().observe(viewLifecycleOwner) { adapter.setVehicles(it) }
        dao.getDrivers().observe(viewLifecycleOwner) { adapter.setDrivers(it) }

        AnalyticsHelper.logDocumentsOpened(arguments?.getString("from") ?: "")
    }
}
