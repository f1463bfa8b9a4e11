/*
 * Shows a form for adding a new vehicle record or editing an existing one: the main plate part,
 * the region, the 10-slot registration certificate (STS) and, when editing, a name. The form is
 * driven by an on-screen key panel in place of the system keyboard. onActivityCreated wires the
 * key panel, the certificate mask, the listeners and the mode-specific layout. From then on,
 * focus, touch and text events steer which keys are enabled and re-run checkValid, which validates
 * the fields, looks up duplicates in the fines DAO and shows errors. addDocument or saveEdit
 * writes through the DAO, starts a background User.setDocument call, logs analytics and navigates
 * away. Every view access goes through binding, which is only non-null between onCreateView and
 * onDestroyView; maxNumberSize and numberFail are shared between the plate logic and validation.
 */
package app.ray.smartdriver.fines.fragment

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.core.AddVehicleFragmentArgs
import app.core.AddVehicleViewModel
import app.ray.smartdriver.fines.fragment.BaseFinesFragment
import app.core.ButtonStyler
import app.core.FragmentFinesAddVehicleBinding
import app.core.KeyboardHelper
import app.core.KeyboardVisibility
import app.core.MaskHelper
import app.core.TextFieldHelper
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.fines.FinesActivity
import app.ray.smartdriver.fines.model.DocumentType
import app.ray.smartdriver.fines.model.Vehicle
import app.ray.smartdriver.user.backend.User
import common.AppContainer
import common.ClientIdHelper
import com.smartdriver.antiradar.R
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The fragment is itself the focus, text and touch listener for the form fields, and each callback
 * branches on the view id or on which field is focused.
 */
class FinesAddVehicleFragment : BaseFinesFragment(), View.OnFocusChangeListener, TextWatcher,
    View.OnTouchListener {

    /**
     * Three navigation flags are read throughout: edit picks edit versus add mode, documentId is
     * the record being edited, and welcome marks the first-run flow and changes labels and
     * analytics sources.
     */
    val args: AddVehicleFragmentArgs by navArgs()
    /**
     * Holds the vehicle loaded in edit mode; because it lives in a ViewModel, a recreated view
     * reuses it instead of querying the DAO again.
     */
    private val model: AddVehicleViewModel by viewModels()

    private var from: String = ""
    /**
     * Current allowed length of the plate field; setCarNumberLen sets it to 6, 7 or 8 as the plate
     * shape is recognised, and isNumberRight accepts exactly this length or one less.
     */
    private var maxNumberSize = 6
    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! below throws if a
     * callback arrives outside that window.
     */
    private var binding: FragmentFinesAddVehicleBinding? = null
    /**
     * True while the plate error is shown; focus changes between plate and region only reset the
     * label colour when this is false, so an error set by checkValid is not wiped by moving focus.
     */
    private var numberFail = false
    /**
     * Set the first time focus is moved to the region field; nothing in this class clears it, so
     * the automatic jump from plate to region happens at most once per fragment instance.
     */
    private var isRegionIdForcedFocusOnUserInputOnce = false

    private fun getBinding() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentFinesAddVehicleBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the window-wide flag set in add mode, so the system keyboard behaves normally
        // for the activity once this view is gone.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        binding = null
    }

    /**
     * Returns true only when the STS is exactly 10 characters, the plate passes isNumberRight, the
     * region is non-blank and no other stored vehicle has the same STS or the same plate and
     * region. As a side effect it always rewrites the STS error and the plate error row, so
     * callers such as the button tinting also refresh the error display. An STS over 10 characters
     * gets a length error and skips the DAO entirely.
     */
    fun checkValid(): Boolean {
        val sts = TextFieldHelper.getText(binding!!.vehicleForm.certificateID)
        val carNumber = TextFieldHelper.getText(binding!!.vehicleForm.carID)
        val carRegion = TextFieldHelper.getText(binding!!.vehicleForm.regionID)
        var stsError = ""
        var carNumberError = ""
        var isDataValid = false

        if (sts.length > 10)
            stsError = getString(R.string.fines_error_sts_to_long)
        else {
            // Incomplete input sets no error, so both error strings stay empty and any earlier
            // error is cleared below.
            if (sts.length < 10 || !isNumberRight(carNumber) || carRegion.isBlank()) {
                //data not valid, do nothing
            } else {
                val oldData = AppContainer.database().finesDao().getVehicleBySts(sts)
                var alreadyHave = alreadyHave(oldData)

                // The STS duplicate is checked first; when it hits, the plate lookup is skipped,
                // so at most one of the two duplicate errors shows at a time.
                if (alreadyHave) {
                    stsError = getString(R.string.ChangeDocExistSts)
                } else {
                    val oldData2 = AppContainer.database().finesDao().getVehicleByPlate(carNumber, carRegion)
                    alreadyHave = alreadyHave(oldData2)

                    if (alreadyHave) {
                        carNumberError = getString(R.string.ChangeDocExistPlate)
                    } else {
                        isDataValid = true
                    }
                }
            }
        }

        binding!!.vehicleForm.tilSts.error = stsError

        when {
            carNumberError.isBlank() -> {
                // Colour code 2 maps to R.color.secondary in changeLabelTextColor.
                hideCarNumberMistake(2)
            }

            else -> {
                showCarNumberMistake(carNumberError)
            }
        }

        return isDataValid
    }

    /**
     * Null means no match. In edit mode the record being edited does not count against itself:
     * with documentId 5, a match with uid 5 gives false and a match with uid 7 gives true.
     */
    private fun alreadyHave(vehicleData: Vehicle?): Boolean {
        if (vehicleData == null)
            return false

        return !(args.edit && vehicleData.uid == args.documentId)
    }

    /**
     * With maxNumberSize 6, any 6-character string passes, a 5-character string passes only if its
     * first two characters are both non-digits (such as a letter-letter-digit prefix), and every
     * other length fails. Because maxNumberSize is never below 6, the one-shorter case always has
     * at least 5 characters, so index 1 exists.
     */
    private fun isNumberRight(carNumberStr: String): Boolean {
        return when {
            carNumberStr.isEmpty() -> false
            carNumberStr.length == maxNumberSize - 1 -> {
                return !Character.isDigit(carNumberStr[0]) && !Character.isDigit(carNumberStr[1])
            }

            carNumberStr.length == maxNumberSize -> {
                true
            }

            else -> {
                false
            }
        }
    }

    /**
     * Only the plate parts and STS go into the new record; the name field is not read here.
     */
    private fun addDocument() {
        if (checkValid()) {
            val car = Vehicle(
                plateMain = TextFieldHelper.getText(binding!!.vehicleForm.carID),
                plateRegion = TextFieldHelper.getText(binding!!.vehicleForm.regionID),
                sts = TextFieldHelper.getText(binding!!.vehicleForm.certificateID)
            )

            val id = AppContainer.database().finesDao().insertVehicle(car)
            // The back handler reads this flag, so after the first save in the welcome flow, back
            // pops instead of finishing the activity.
            supermodel.haveDocuments = true

            // The application context is captured so the background job does not hold the
            // fragment's activity, which the navigation below may tear down.
            val context = requireContext().applicationContext
            // The job runs in the shared model's scope, not this fragment's, so it keeps going
            // after navigate() removes this screen.
            supermodel.viewModelScope.launch(Dispatchers.IO) {
                val clientId = ClientIdHelper.getClientId(context)

                User.setDocument(
                    context, clientId,
                    User.getDeviceId(context), car.sts, "", Vehicle.getPlate(car)
                )
            }

            AnalyticsHelper.logFineDocumentAdded(DocumentType.Vehicle)

            // The third argument is a source label chosen by args.welcome; the new row id from
            // insertVehicle is passed so the list can refer to the added vehicle.
            val directions = FinesAddVehicleFragmentDirections.actionFinesAddVehicleFragmentToFinesListFragment(
                id, DocumentType.Vehicle, if (args.welcome) "Велком" else "Добавление документа"
                , true )
                findNavController().navigate(directions)
            }
        }

    /**
     * Updates the record named by args.documentId, including the name typed in etCarName, then
     * returns to the previous screen. The plate sent to User.setDocument here is plateMain
     * followed directly by plateRegion.
     */
    private fun saveEdit() {
        if (checkValid()) {
            val sts = TextFieldHelper.getText(binding!!.vehicleForm.certificateID)
            val plateMain = TextFieldHelper.getText(binding!!.vehicleForm.carID)
            val plateRegion = TextFieldHelper.getText(binding!!.vehicleForm.regionID)
            val name = binding!!.etCarName.text.toString()

            AppContainer.database().finesDao().updateVehicle(args!!.documentId, plateMain, plateRegion, sts, name )
            val context = requireContext().applicationContext
            supermodel.viewModelScope.launch(Dispatchers.IO) {
                val clientId = ClientIdHelper.getClientId(context)

                User.setDocument(context, clientId, User.getDeviceId(context), sts, name, plateMain + plateRegion)
            }
            AnalyticsHelper.logDocumentChangesSaved(DocumentType.Vehicle)
            findNavController().popBackStack()
        }
    }

    /**
     * For the plate and region fields, focus shows the extra key row, expands the key panel and
     * restricts the keys; losing focus greys the plate label. The certificate field hides the
     * extra key row either way. The two name fields hide the key panel and use the system keyboard
     * instead.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (v.id) {
            R.id.carID -> {
                binding!!.layoutKeyboard.extraKeys.visibility = View.VISIBLE

                if (!numberFail)
                    hideCarNumberMistake(2)
                if (hasFocus) {
                    // Plate keys depend on what has already been typed (see workKeyboardCarId),
                    // while the region field takes digits only.
                    checkShowKeyboard()
                    workKeyboardCarId()
                } else binding!!.vehicleForm.tvRegNumber.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey_line))
            }

            R.id.regionID -> {
                binding!!.layoutKeyboard.extraKeys.visibility = View.VISIBLE

                if (!numberFail)
                    hideCarNumberMistake(2)

                if (hasFocus) {
                    checkShowKeyboard()
                    showOnlyDigit()
                } else binding!!.vehicleForm.tvRegNumber.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.grey_line)
                )
            }

            R.id.certificateID -> {
                if (hasFocus) {
                    workWithStsKeyboard()
                    checkShowKeyboard()
                    // The hint is shown only while the certificate field is focused and is cleared
                    // when focus leaves.
                    binding!!.vehicleForm.certificateID.setHint(R.string.my_fines_form_certificate_id_hint)
                } else
                    binding!!.vehicleForm.certificateID.hint = ""

                binding!!.layoutKeyboard.extraKeys.visibility = View.GONE
            }

            R.id.etCarName -> {
                if (hasFocus) {
                    binding!!.layoutKeyboard.root.visibility = View.GONE
                    // Clearing FLAG_ALT_FOCUSABLE_IM lets the system input method appear for
                    // free-text names; add mode set the flag at startup.
                    requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                    showSoftKeyboard(binding!!.etCarName)
                } else {
                    hideSoftKeyboard(binding!!.etCarName)
                }
            }

            R.id.etDriverName -> {
                if (hasFocus) {
                    binding!!.layoutKeyboard.root.visibility = View.GONE
                    requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                    showSoftKeyboard(binding!!.etDriverName)
                } else {
                    hideSoftKeyboard(binding!!.etDriverName)
                }
            }
        }
    }

    /**
     * Does nothing if the panel is already showing. Otherwise it measures the panel at full screen
     * width with unconstrained height to learn its natural height, then animates its layout height
     * from 0 to that value over 300 ms. The cast requires the panel's parent to be a
     * CoordinatorLayout.
     */
    private fun checkShowKeyboard() {
        if (binding!!.layoutKeyboard.root.visibility == View.GONE) {
            binding!!.layoutKeyboard.root.visibility = View.VISIBLE
            // The panel was GONE and so has not been laid out; measuring here gives a real
            // measuredHeight to animate towards instead of 0.
            binding!!.layoutKeyboard.root.measure(
                View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            val startHeight = 0
            val targetHeight = binding!!.layoutKeyboard.root.measuredHeight

            val valueAnimator = ValueAnimator.ofInt(startHeight, targetHeight)

            valueAnimator.addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                val layoutParams = binding!!.layoutKeyboard.root.layoutParams as CoordinatorLayout.LayoutParams

                layoutParams.height = value
                binding!!.layoutKeyboard.root.requestLayout()
            }

            valueAnimator.duration = 300
            valueAnimator.start()
        }
    }

    /**
     * Colour codes: 1 is the error colour, 2 is secondary and any other value is grey_line.
     */
    fun changeLabelTextColor(color: Int, tvLabel: TextView) {
        val colorRid = when (color) {
            1 -> R.color.errorColor
            2 -> R.color.secondary
            else -> R.color.grey_line
        }
        tvLabel.setTextColor(ContextCompat.getColor(requireContext(), colorRid))
    }

    /**
     * Marks the plate as failed so focus changes leave the red state in place until checkValid or
     * this file's hide call clears it.
     */
    private fun showCarNumberMistake(error: String) {
        numberFail = true
        changeLabelTextColor(1, binding!!.vehicleForm.tvRegNumber)
        binding!!.vehicleForm.tvCarNumberProblem.text = error
        binding!!.vehicleForm.layoutCarNumberProblem.visibility = View.VISIBLE
        changeLabelTextColor(1, binding!!.vehicleForm.tvCarNumberProblem)
    }

    /**
     * INVISIBLE rather than GONE keeps the error row's space reserved.
     */
    private fun hideCarNumberMistake(color: Int) {
        numberFail = false
        changeLabelTextColor(color, binding!!.vehicleForm.tvRegNumber)
        binding!!.vehicleForm.layoutCarNumberProblem.visibility = View.INVISIBLE
    }

    /**
     * Skips the fade-out when the image is already hidden, so repeated calls do not replay the
     * animation.
     */
    private fun hideIvAuto() {
        if (binding!!.vehicleForm.ivAuto.visibility != View.INVISIBLE) {
            binding!!.vehicleForm.ivAuto.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.alpha_animation_exit
                )
            )
            binding!!.vehicleForm.ivAuto.visibility = View.INVISIBLE
        }
    }

    /**
     * If the key panel is hidden, this asks the system input method to show; if the panel is
     * visible, this call only hides the panel and does not request the system keyboard.
     */
    private fun showSoftKeyboard(editText: EditText) {
        if (binding!!.layoutKeyboard.root.visibility == View.GONE) {
            getKeyboard().inputMethodManager.showSoftInput(editText, 0)
        } else binding!!.layoutKeyboard.root.visibility = View.GONE
    }

    private fun hideSoftKeyboard(editText: EditText) {
        getKeyboard().inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    /**
     * Builds the key panel helper, registers back handling and listeners, applies edit or add
     * mode, and sets button labels and analytics. The keyboard helper is installed before
     * super.onActivityCreated and before every getKeyboard() call below.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val context = requireContext()
        val keyboardView = binding!!.layoutKeyboard

        with (keyboardView) {
            // Sixteen letter keys and ten digit keys are handed over as separate groups, which the
            // enable/disable letter and digit calls switch as a group.
            setKeyboard(
                KeyboardHelper(
                    WeakReference(requireActivity()),
                    arrayListOf<View>(
                        tvLetter1, tvLetter2, tvLetter3, tvLetter4, tvLetter5, tvLetter6, tvLetter7, tvLetter8,
                        tvLetter9, tvLetter10, tvLetter11, tvLetter12, tvLetter13, tvLetter14, tvLetter15, tvLetter16
                    ),
                    arrayListOf<View>(
                        tvDigit1, tvDigit2, tvDigit3, tvDigit4, tvDigit5, tvDigit6, tvDigit7, tvDigit8, tvDigit9, tvDigit0
                    )
                )
            )
        }

        super.onActivityCreated(savedInstanceState)

        // In the welcome flow, before any document has been saved, back closes the whole activity;
        // otherwise it pops this screen. The isAdded check covers a toolbar click arriving after
        // the fragment has been detached.
        val callback = object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!isAdded)
                    return

                if (supermodel.welcome && !supermodel.haveDocuments) {
                    requireActivity().finish()
                }
                else {
                    findNavController().popBackStack()
                }
            }
        }

        // The toolbar arrow calls the same callback, so both back paths behave alike; the
        // dispatcher callback is tied to viewLifecycleOwner and is dropped with the view.
        binding!!.toolbar.setNavigationOnClickListener { callback.handleOnBackPressed() }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)

        // Set mask watcher on sts field
        val mask = "[__] [__] [______]"
        val extractor = MaskHelper
        // The mask has 2 + 2 + 6 = 10 input slots. Validation and key switching run only while the
        // certificate field is focused, but button tinting runs on every change, including the
        // programmatic setText in edit mode.
        extractor.install(binding!!.vehicleForm.certificateID, mask, object : MaskHelper.Listener {
            override fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String) {
                if (binding!!.vehicleForm.certificateID.hasFocus()) {
                    checkValid()
                    workWithStsKeyboard()
                }

                changeCheckButtonBackgroundTint()
            }
        })

        binding!!.vehicleForm.regionID.onFocusChangeListener = this
        binding!!.vehicleForm.carID.onFocusChangeListener = this
        binding!!.etCarName.onFocusChangeListener = this
        binding!!.etDriverName.onFocusChangeListener = this
        binding!!.vehicleForm.certificateID.onFocusChangeListener = this
        binding!!.vehicleForm.certificateID.setOnTouchListener(this)
        binding!!.vehicleForm.regionID.setOnTouchListener(this)
        binding!!.vehicleForm.carID.setOnTouchListener(this)

        // Returning false leaves the touch unconsumed, so the click listener below still fires for
        // the same key.
        binding!!.layoutKeyboard.keyD.setOnTouchListener { view, event ->
            getKeyboard().onKeyTouch(view, binding!!.layoutKeyboard.tvD.text.toString(), event)
            false
        }

        binding!!.layoutKeyboard.keyD.setOnClickListener {
            getKeyboard().onKeyClick(binding!!.layoutKeyboard.tvD, requireActivity().currentFocus)
        }

        // In edit mode the form is laid out for editing and filled from the stored vehicle.
        if (args!!.edit) {
            binding!!.formContainer.isFocusable = true
            binding!!.formContainer.isFocusableInTouchMode = true
            binding!!.addInfo.visibility = View.GONE
            binding!!.editInfo.visibility = View.VISIBLE
            binding!!.vehicleForm.stsInfo.visibility = View.GONE
            binding!!.vehicleForm.tilSts.isHintAnimationEnabled = false
            val layout = binding!!.vehicleForm.layoutRegNumber.layoutParams as LinearLayout.LayoutParams
            layout.topMargin = resources.getDimensionPixelOffset( R.dimen.Common_Padding_4dp )

            // The DAO is queried only when the ViewModel has no cached vehicle, so recreation
            // reuses the earlier result.
            if (args.edit && model.vehicle == null)
                model.vehicle = AppContainer.database().finesDao().getVehicle(args.documentId)

            val plate = if (model.vehicle != null) Vehicle.getPlate(model.vehicle!!) else null

            // A missing record or an empty plate shows a toast and leaves the screen; none of the
            // fields are filled.
            if (plate == null || plate.isEmpty()) {
                Toast.makeText(context, R.string.ChangeDocNotFound, Toast.LENGTH_SHORT).show()
                findNavController().popBackStack()
            } else {
                binding!!.layoutKeyboard.root.visibility = View.GONE

                // After 250 ms the system keyboard is requested only if the name field still has
                // focus at that moment.
                binding!!.etCarName.postDelayed({ if (binding!!.etCarName.hasFocus()) showSoftKeyboard(binding!!.etCarName) }, 250)

                // Each field is filled only when the stored value is non-empty, and the cursor is
                // placed at the end. The plate and region text watchers are added later, so these
                // setText calls do not trigger afterTextChanged, while the certificate mask
                // listener is already installed.
                if (!model.vehicle!!.name.isNullOrEmpty()) {
                    binding!!.etCarName.setText(model.vehicle!!.name)
                    binding!!.etCarName.setSelection(binding!!.etCarName.text!!.length)
                }

                if (model.vehicle!!.sts.isNotEmpty()) {
                    binding!!.vehicleForm.certificateID.setText(model.vehicle!!.sts)
                    binding!!.vehicleForm.certificateID.setSelection(binding!!.vehicleForm.certificateID.text!!.length)
                }

                if (model.vehicle!!.plateMain.isNotEmpty()) {
                    binding!!.vehicleForm.carID.setText(model.vehicle!!.plateMain)
                    binding!!.vehicleForm.carID.setSelection(binding!!.vehicleForm.carID.text!!.length)
                }

                if (model.vehicle!!.plateRegion.isNotEmpty()) {
                    binding!!.vehicleForm.regionID.setText(model.vehicle!!.plateRegion)
                    binding!!.vehicleForm.regionID.setSelection(binding!!.vehicleForm.regionID.text!!.length)
                }
            }
        }
        else {
            // In add mode the certificate field gets focus first, which through onFocusChange
            // expands the key panel with the STS key set.
            binding!!.vehicleForm.certificateID.requestFocus()
            // This flag is set on the whole activity window and is cleared when a name field gains
            // focus or the view is destroyed.
            requireActivity().window.setFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
            )
        }

        getKeyboard().setBackspaceView(binding!!.layoutKeyboard.ivBackspace)
        // The form button saves without moving focus, while the panel's check button
        // (onCheckClick) moves focus to the next field when the form is not yet valid.
        binding!!.btnAdd.setOnClickListener(View.OnClickListener { v -> onFinishClick(v) })
        binding!!.layoutKeyboard.btnKbdCheck.setOnClickListener(View.OnClickListener { v -> onCheckClick(v) })
        binding!!.btnSave.setOnClickListener { saveEdit() }

        binding!!.btnAddDriver.setOnClickListener {
            findNavController().navigate(FinesAddVehicleFragmentDirections
                .actionFinesAddVehicleFragmentToFinesAddDriverFragment(false, true))}

        binding!!.vehicleForm.carID.addTextChangedListener(this)
        binding!!.vehicleForm.regionID.addTextChangedListener(this)

        // The welcome flow relabels only the panel button; otherwise the titles and buttons switch
        // between edit and add wording, and add mode also hides the add-driver option.
        if (args.welcome) {
            binding!!.layoutKeyboard.btnKbdCheck.setText(R.string.InsureFirstNext)
        } else {
            if (args.edit) {
                binding!!.editTitle.visibility = View.VISIBLE
                binding!!.addTitle.visibility = View.GONE
            } else {
                binding!!.btnAdd.setText(R.string.my_fines_form_check_fines)
                binding!!.btnAddDriver.visibility = View.GONE
                binding!!.addDriverHint.visibility = View.GONE
            }
            binding!!.layoutKeyboard.btnKbdCheck.setText(if (args.edit) R.string.save_to_device else R.string.Common_Check)
        }

        getKeyboard().setStsLayout(context, binding!!.vehicleForm.tilSts)
        // Sets the initial enabled or disabled look from the current field contents.
        changeCheckButtonBackgroundTint()

        KeyboardVisibility.observe(requireActivity()) { }

        val imageManager =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // showSoftKeyboard and hideSoftKeyboard reach the system input method through this manager
        // on the keyboard helper.
        getKeyboard().inputMethodManager = imageManager
        // The analytics source label depends on whether the screen was opened from the welcome
        // flow.
        val source = if (args.welcome) "Велком" else "Список документов"

        if (args.edit)
            AnalyticsHelper.logDocumentEditOpened(DocumentType.Vehicle, source)
        else
            AnalyticsHelper.logFineDocumentAddOpened(DocumentType.Vehicle, source)
    }

    /**
     * Infers the plate shape from the typed prefix and sets the allowed length, the enabled keys
     * and the icon. With a digit first: at length 2–3 the limit is 6 with all keys on and no icon.
     * At length over 3 a digit at index 3 gives the motorbike icon with letters only, while a
     * letter at index 3 gives the car icon, with limit 8 and all keys at length 4, or digits only
     * from length 5 (limit 7 when length is 5 and index 4 is a digit). With a non-digit first, the
     * car icon shows. One of two special first characters enables all keys; otherwise "A1" or
     * "A12" enables digits and "A123" enables letters. A single digit changes nothing, and an
     * empty field hides the icon and enables all keys.
     */
    private fun workKeyboardCarId() {
        val context = requireContext()
        val carIdTxt = binding!!.vehicleForm.carID.text.toString()
        val length = carIdTxt.length

        if (carIdTxt.length > 1) {
            val firstSym = carIdTxt[0]
            val secondSym = carIdTxt[1]

            if (Character.isDigit(firstSym)) {
                    if (length > 3) {
                        if (Character.isDigit(carIdTxt[3])) {
                            showKeyboardForMoto(length)
                        } else {
                            showAutoImage(R.drawable.ic_car_svg)
                            if (length == 4) {
                                setCarNumberLen(8)
                                getKeyboard().enableLetters(context)
                                getKeyboard().enableDigits(context)
                            } else {
                                if (length == 5 && Character.isDigit(carIdTxt[4])) {
                                    setCarNumberLen(7)
                                }
                                getKeyboard().enableDigits(context);
                                getKeyboard().disableLetters(context)
                            }
                    }
                } else {
                        setCarNumberLen(6)
                        getKeyboard().enableDigits(context)
                        getKeyboard().enableLetters(context)
                        hideIvAuto()
                    }

                return
            } else {
                showAutoImage(R.drawable.ic_car_svg)
                if (isSportOrClassicCar(firstSym)) {
                    getKeyboard().enableDigits(context)
                    getKeyboard().enableLetters(context)
                    return
                } else {
                    if (Character.isDigit(secondSym)) {
                        if (length in 1..3) {
                            showOnlyDigit()
                        } else {
                            showOnlyLetters()
                        }
                    } else {
                        if (length < 2)
                            showOnlyLetters()
                        else
                            showOnlyDigit()
                    }
                    return
                }
            }
        } else {
            if (carIdTxt.isNotEmpty()) {
                if (!Character.isDigit(carIdTxt[0])) {
                    showAutoImage(R.drawable.ic_car_svg)
                    getKeyboard().enableDigits(context)
                    getKeyboard().enableLetters(context)
                    return
                } else{
                    return
                }
            } else {
                hideIvAuto()
                getKeyboard().enableDigits(context)
                getKeyboard().enableLetters(context)
                return
            }
        }
    }

    /**
     * The image is replaced on every call, but the fade-in plays only when the view was not
     * already visible.
     */
    private fun showAutoImage(res: Int) {
        binding!!.vehicleForm.ivAuto.setImageResource(res)

        if (binding!!.vehicleForm.ivAuto.visibility != View.VISIBLE) {
        binding!!.vehicleForm.ivAuto.visibility = View.VISIBLE
        binding!!.vehicleForm.ivAuto.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.alpha_animation_enter
                )
            )
        }
    }

    /**
     * Plates starting with either of these two characters keep all keys enabled in
     * workKeyboardCarId.
     */
    private fun isSportOrClassicCar(firstSymbol: Char): Boolean {
        return '\u0421' == firstSymbol || '\u041a' == firstSymbol
    }

    /**
     * Replaces the whole filter array of the plate field with one length filter; the new limit
     * applies to further input.
     */
    private fun setCarNumberLen(len: Int) {
        maxNumberSize = len
        val FilterArray = arrayOfNulls<InputFilter>(1)
        FilterArray[0] = InputFilter.LengthFilter(len)
        binding!!.vehicleForm.carID.filters = FilterArray
    }

    private fun showOnlyLetters() {
            val context = requireContext()
            getKeyboard().enableLetters(context)
            getKeyboard().disableDigits(context)
    }

    private fun showOnlyDigit() {
            val context = requireContext()
            getKeyboard().disableLetters(context)
            getKeyboard().enableDigits(context)
    }

    private fun showAllSymbols() {
        val context = requireContext()

            getKeyboard().enableLetters(context)
            getKeyboard().enableDigits(context)
    }

    /**
     * With the current certificate length in 2..4, both letters and digits are enabled; otherwise
     * (0, 1, or 5 and more) digits only. For example, a length of 3 enables all keys and a length
     * of 5 gives digits only.
     */
    private fun workWithStsKeyboard() {
        val cetId = binding!!.vehicleForm.certificateID.length()

        if (cetId in 2..4) {
            showAllSymbols()
        } else {
            showOnlyDigit()
        }
    }

    /**
     * startPos is the current plate length; the only caller passes a value above 3, which enables
     * letters only.
     */
    private fun showKeyboardForMoto(startPos: Int) {
        showAutoImage(R.drawable.ic_motorbike)

        if (startPos > 3) {
            showOnlyLetters()
        } else {
            showOnlyDigit()
        }
    }

    /**
     * The flag stops afterTextChanged from moving focus to the region field again.
     */
    fun requestFocusRegion() {
        binding!!.vehicleForm.regionID.requestFocus()
        isRegionIdForcedFocusOnUserInputOnce = true
    }

    /**
     * Both branches re-run checkValid and do nothing if the form is invalid.
     */
    private fun onFinishClick(view: View?) {
        if (args.edit) {
            saveEdit()
        } else {
            addDocument()
        }
    }

    /**
     * When valid, saves like the form button; otherwise focus cycles certificate → plate → region
     * → certificate, so repeated presses walk the user through the fields.
     */
    private fun onCheckClick(view: View?) {
        if (checkValid()) {
            if (args.edit) {
                saveEdit()
            } else {
                addDocument()
            }
        } else if (binding!!.vehicleForm.certificateID.hasFocus()) {
            binding!!.vehicleForm.carID.requestFocus()
        } else if (binding!!.vehicleForm.carID.hasFocus()) {
            binding!!.vehicleForm.regionID.requestFocus()
        } else if (binding!!.vehicleForm.regionID.hasFocus()) {
            binding!!.vehicleForm.certificateID.requestFocus()
        }
    }

    /**
     * In edit mode the save button is styled, otherwise the add button; the panel's check button
     * always follows the same validity. Because this calls checkValid, it also refreshes the error
     * display.
     */
    private fun changeCheckButtonBackgroundTint() {
        val isValid = checkValid()

        if (args.edit)
            ButtonStyler.setMaterialButtonStyle(requireContext(), binding!!.btnSave, isValid)
        else ButtonStyler.setMaterialButtonStyle(requireContext(), binding!!.btnAdd, isValid)
        ButtonStyler.setMaterialButtonStyle(requireContext(), binding!!.layoutKeyboard.btnKbdCheck, isValid)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    /**
     * Shared by the plate and region fields. Each change re-runs validation, which includes the
     * DAO duplicate lookups.
     */
    override fun afterTextChanged(s: Editable) {

        changeCheckButtonBackgroundTint()
        checkValid()

        // While the plate is focused: once the plate reaches maxNumberSize characters, focus moves
        // to the region field one time per fragment; for example, with a limit of 6, the sixth
        // character triggers the move. A plate that does not yet pass isNumberRight instead
        // re-derives the key set and length limit.
        if (binding!!.vehicleForm.carID.isFocused) {
            val carNumberStr = s.toString()

            if (isNumberRight(carNumberStr)) {
                if (!isRegionIdForcedFocusOnUserInputOnce && carNumberStr.length == maxNumberSize - 1) {
                    val firstSymbol = carNumberStr[0]

                    if (Character.isDigit(firstSymbol) && !Character.isDigit(carNumberStr[1])) {
                        if (!isSportOrClassicCar(firstSymbol)) {
                            requestFocusRegion()
                        }
                    }
                } else if (!isRegionIdForcedFocusOnUserInputOnce && carNumberStr.length == maxNumberSize)
                    requestFocusRegion()
            } else {
                workKeyboardCarId()
            }
        } else if (binding!!.vehicleForm.regionID.isFocused == true) {
        }
    }

    /**
     * Returning true consumes the touch, so the field's own touch handling does not run; focus and
     * the custom key panel are handled here instead. Touches on other views are left unconsumed.
     */
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (view.id) {
            R.id.carID,
            R.id.regionID,
            R.id.certificateID -> {
                view.requestFocus()
                checkShowKeyboard()
                return true
            }
        }

        return false
    }

    companion object
}
