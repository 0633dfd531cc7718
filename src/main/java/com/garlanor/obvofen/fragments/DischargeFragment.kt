/*
 * Shows the discharge tab: it inflates the discharge layout, checks that each expected child view
 * exists, and wraps them in a DischargeBinding that is kept only while the view is alive. After
 * the view is created, it gets DischargeViewModel from the fragment's store and starts collectors.
 * It also observes the view model's level, table and session LiveData, plus ActivityController's
 * loading state, and wires click listeners. An integer index passed to DischargeClickListener or
 * DischargeUiCallback picks each listener's or observer's behaviour. On pause the scroll offset
 * goes into the view model, and on resume a deferred action is posted to the scroll view.
 */
package com.garlanor.obvofen.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import viewbinding.DischargeBinding
import app.obvofen.callbacks.DischargeClickListener
import app.obvofen.callbacks.DischargeDeferredAction
import app.obvofen.callbacks.DischargeUiCallback
import app.obvofen.callbacks.initializeCollectors
import com.garlanor.obvofen.R
import app.battery4.ActivityController
import app.battery4.AppSettings
import kotlinx.coroutines.launch
import observers.ObserverWrapper
import app.concurrent.ViewModelProviderHelper
import app.viewmodel3.DischargeViewModel
import views.ViewFinder

/**
 * Relies on Fragment's lifecycle order: onCreateView fills binding, onViewCreated assigns context
 * and viewModel, onResume and onPause use both, and onDestroyView clears binding.
 */
class DischargeFragment : Fragment() {
    /**
     * Non-null only from onCreateView until onDestroyView. The callbacks and listeners built with
     * this fragment read it, so code running outside that window must check it for null instead of
     * using !!.
     */
    var binding: DischargeBinding? = null
    /**
     * Assigned in onViewCreated, and reading it earlier throws
     * UninitializedPropertyAccessException. It comes from the fragment's viewModelStore rather
     * than the view's, so the same instance survives onDestroyView.
     */
    lateinit var viewModel: DischargeViewModel
    /**
     * Set at the start of onViewCreated and used there for the AppSettings lookups. Inside this
     * class the name refers to this field, not to getContext.
     */
    private lateinit var context: Context
    /** The attached context, for the tab's callbacks (they run only while the view exists). */
    override fun getContext(): Context = super.getContext()!!
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // manager adds the returned view itself.
        val rootView: View = inflater.inflate(R.layout.discharge, container, false)

        // Every view below is required; the first missing one is reported by its resource name
        fun requiredChild(id: Int): View = ViewFinder.findChildViewById(rootView, id)
            ?: throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(id)
            )

        // Each lookup both checks that the view exists and casts it, so a view of another class
        // fails with ClassCastException. The lines below that discard the result still make that
        // view mandatory in the layout.
        val fifthButton = requiredChild(2131296341) as RelativeLayout
        val seventhButton = requiredChild(2131296365) as ImageView
        val firstText = requiredChild(2131296366) as TextView
        val firstButton = requiredChild(2131296376) as TextView
        val secondButton = requiredChild(2131296421) as TextView
        val thirdButton = requiredChild(2131296623) as RelativeLayout
        val secondText = requiredChild(2131296632) as TextView
        val thirdText = requiredChild(2131296673) as TextView
        val fourthText = requiredChild(2131296675) as TextView
        val fifthText = requiredChild(2131296676) as TextView
        val sixthText = requiredChild(2131296677) as TextView
        val seventhText = requiredChild(2131296678) as TextView
        val ninthButton = requiredChild(2131296679) as ImageView
        val sixthButton = requiredChild(2131296680) as ImageView
        val eighthText = requiredChild(2131296681) as TextView
        val ninthText = requiredChild(2131296682) as TextView
        val tenthText = requiredChild(2131296683) as TextView
        val eleventhText = requiredChild(2131296684) as TextView
        val twelfthText = requiredChild(2131296685) as TextView
        val thirteenthText = requiredChild(2131296686) as TextView
        val fourteenthText = requiredChild(2131296687) as TextView
        val fifteenthText = requiredChild(2131296688) as TextView
        val sixteenthText = requiredChild(2131296689) as TextView
        val seventeenthText = requiredChild(2131296690) as TextView
        requiredChild(2131296751) as ConstraintLayout
        requiredChild(2131296753) as ConstraintLayout
        requiredChild(2131296754) as ConstraintLayout
        requiredChild(2131296755) as TextView
        requiredChild(2131296776) as TextView
        requiredChild(2131296777) as TextView
        requiredChild(2131296778) as TextView
        val eighthButton = requiredChild(2131296779) as ImageView
        requiredChild(2131296841) as ConstraintLayout
        requiredChild(2131296836) as TextView
        requiredChild(2131296835) as ConstraintLayout
        requiredChild(2131296842) as ConstraintLayout
        requiredChild(2131296837) as ConstraintLayout
        requiredChild(2131296838) as ConstraintLayout
        requiredChild(2131296839) as TextView
        requiredChild(2131296840) as TextView
        requiredChild(2131296844) as TextView
        requiredChild(2131296845) as TextView
        requiredChild(2131296853) as TextView
        val constraintLayout = requiredChild(2131296878) as ConstraintLayout
        val eighteenthText = requiredChild(2131296882) as TextView
        val nineteenthText = requiredChild(2131296883) as TextView
        val twentiethText = requiredChild(2131296884) as TextView
        val twentyFirstText = requiredChild(2131296885) as TextView
        requiredChild(2131296941) as TextView
        requiredChild(2131296942) as TextView
        requiredChild(2131296943) as TextView
        val fourthButton = requiredChild(2131297042) as RelativeLayout
        val tenthButton = requiredChild(2131297086) as ImageView
        requiredChild(2131297150) as TextView
        requiredChild(2131297151) as TextView
        requiredChild(2131297152) as TextView
        val eleventhButton = requiredChild(2131297253) as TextView
        requiredChild(2131297274) as ConstraintLayout
        requiredChild(2131297275) as ConstraintLayout
        requiredChild(2131297276) as ConstraintLayout
        requiredChild(2131297277) as ConstraintLayout
        requiredChild(2131297278) as ConstraintLayout
        requiredChild(2131297279) as ConstraintLayout
        requiredChild(2131297280) as ConstraintLayout
        requiredChild(2131297281) as ConstraintLayout
        // The inflated root itself must be the NestedScrollView; it is not looked up by id.
        val scrollView = rootView as NestedScrollView
        requiredChild(2131297376) as TextView
        requiredChild(2131297377) as TextView
        requiredChild(2131297472) as TextView
        requiredChild(2131297473) as TextView
        requiredChild(2131297474) as TextView
        requiredChild(2131297475) as TextView
        requiredChild(2131297476) as TextView
        requiredChild(2131297477) as TextView
        requiredChild(2131297485) as TextView
        val twentySecondText = requiredChild(2131297530) as TextView
        val twentyThirdText = requiredChild(2131297537) as TextView
        val twentyFourthText = requiredChild(2131297548) as TextView
        val twentyFifthText = requiredChild(2131297549) as TextView
        val twentySixthText = requiredChild(2131297550) as TextView
        val twentySeventhText = requiredChild(2131297551) as TextView
        val twentyEighthText = requiredChild(2131297552) as TextView
        val twentyNinthText = requiredChild(2131297553) as TextView
        val thirtiethText = requiredChild(2131297573) as TextView
        val thirtyFirstText = requiredChild(2131297574) as TextView
        val thirtySecondText = requiredChild(2131297575) as TextView
        val thirtyThirdText = requiredChild(2131297576) as TextView
        val thirtyFourthText = requiredChild(2131297577) as TextView
        requiredChild(2131297516) as TextView
        requiredChild(2131297517) as TextView
        requiredChild(2131297519) as TextView
        requiredChild(2131297520) as TextView
        val thirtyFifthText = requiredChild(2131297597) as TextView
        val thirtySixthText = requiredChild(2131297599) as TextView
        val thirtySeventhText = requiredChild(2131297601) as TextView
        val linearLayout = requiredChild(2131297633) as LinearLayout
        requiredChild(2131297634) as TextView

        // The arguments are positional and must follow DischargeBinding's constructor order;
        // scrollView fills two of the slots.
        val checkedBinding: DischargeBinding = DischargeBinding(
            scrollView, fifthButton, seventhButton, firstText, firstButton,
            secondButton, thirdButton, secondText, thirdText, fourthText,
            fifthText, sixthText, seventhText, ninthButton, sixthButton,
            eighthText, ninthText, tenthText, eleventhText, twelfthText,
            thirteenthText, fourteenthText, fifteenthText, sixteenthText, seventeenthText,
            eighthButton, constraintLayout, eighteenthText, nineteenthText, twentiethText,
            twentyFirstText, fourthButton, tenthButton, eleventhButton, scrollView,
            twentySecondText, twentyThirdText, twentyFourthText, twentyFifthText, twentySixthText,
            twentySeventhText, twentyEighthText, twentyNinthText, thirtiethText, thirtyFirstText,
            thirtySecondText, thirtyThirdText, thirtyFourthText, thirtyFifthText, thirtySixthText,
            thirtySeventhText, linearLayout
        )
        // Stored before returning, so onViewCreated, which runs next, can read binding!!.
        binding = checkedBinding
        return checkedBinding.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the destroyed view hierarchy be freed while the fragment
        // itself lives on, for example in the back stack.
        binding = null
    }

    override fun onPause() {
        // Copied to a local so the null check and the read see the same value. viewModel is
        // already set here, because onViewCreated runs before the fragment is first resumed and so
        // before any pause.
        val currentBinding: DischargeBinding? = binding
        if (currentBinding != null) {
            // getScrollY is the offset in pixels from the top, 0 when scrolled fully up. Saving it
            // in the view model keeps it past view destruction.
            viewModel.scrollPosition = currentBinding.scrollView.getScrollY()
        }

        super.onPause()
    }

    override fun onResume() {
        val currentBinding: DischargeBinding? = binding
        if (currentBinding != null) {
            // post queues the action on the view's message queue, so it runs after onResume
            // returns rather than inside it.
            currentBinding.scrollView.post(DischargeDeferredAction(this, 0))
        }

        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireContext throws IllegalStateException if the fragment is detached; its result
        // backs the private context field used below.
        context = requireContext()
        val storeOwner = this
        val store = storeOwner.viewModelStore
        val factoryLookup = storeOwner.defaultViewModelProviderFactory
        val fallbackExtras = storeOwner.defaultViewModelCreationExtras
        // The store, factory and creation extras all come from this fragment, so the view model is
        // scoped to the fragment, not to its activity.
        val provider = ViewModelProviderHelper(
            store,
            factoryLookup,
            fallbackExtras
        )
        val modelClass = DischargeViewModel::class
        // qualifiedName is null for local and anonymous classes, so no key can be built for them.
        val qualifiedName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // This key uses the default ViewModelProvider key format, so any other default-key lookup
        // of DischargeViewModel in this fragment's store gets the same instance. That instance
        // outlives view recreation, which lets scrollPosition carry across it.
        viewModel = provider.getViewModel(
            modelClass,
            "androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedName"
        )
        // Each recreated view has its own lifecycle, so this registration is repeated every time
        // the view is created.
        viewLifecycleOwner.lifecycle.addObserver(viewModel)

        // The coroutine belongs to the view's lifecycle scope, so the work run in it is cancelled
        // when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { initializeCollectors(this@DischargeFragment) }

        // Observers bound to viewLifecycleOwner get updates only while the view is at least
        // started and are removed when it is destroyed. The index selects which update
        // DischargeUiCallback applies.
        viewModel.dischargeLevel.observe(
            viewLifecycleOwner,
            ObserverWrapper(2, DischargeUiCallback(this, 0))
        )
        viewModel.dischargeTable.observe(
            viewLifecycleOwner,
            ObserverWrapper(2, DischargeUiCallback(this, 1))
        )
        viewModel.dischargeSession.observe(
            viewLifecycleOwner,
            ObserverWrapper(2, DischargeUiCallback(this, 2))
        )
        // When loadingState is null no observer is added, and a value set later is not seen until
        // the view is created again.
        val loadingState = ActivityController.loadingState
        if (loadingState != null) {
            loadingState.observe(
                viewLifecycleOwner,
                ObserverWrapper(2, DischargeUiCallback(this, 3))
            )
        }

        // binding was set in onCreateView, so these !! reads succeed; indexes 0 to 4 are wired
        // whatever the settings.
        binding!!.firstButton.setOnClickListener(DischargeClickListener(this, 0))
        binding!!.secondButton.setOnClickListener(DischargeClickListener(this, 1))
        binding!!.thirdButton.setOnClickListener(DischargeClickListener(this, 2))
        binding!!.fourthButton.setOnClickListener(DischargeClickListener(this, 3))
        binding!!.fifthButton.setOnClickListener(DischargeClickListener(this, 4))

        // When info is not shown, the five icons are hidden and get no listener, so indexes 5 to 9
        // can fire only when isInfoShown is true. The setting is read once per view creation, so a
        // change applies only after the view is rebuilt.
        if (!AppSettings.getInstance(context).isInfoShown) {
            binding!!.sixthButton.setVisibility(View.GONE)
            binding!!.seventhButton.setVisibility(View.GONE)
            binding!!.eighthButton.setVisibility(View.GONE)
            binding!!.ninthButton.setVisibility(View.GONE)
            binding!!.tenthButton.setVisibility(View.GONE)
        } else {
            binding!!.sixthButton.setOnClickListener(DischargeClickListener(this, 5))
            binding!!.seventhButton.setOnClickListener(DischargeClickListener(this, 6))
            binding!!.eighthButton.setOnClickListener(DischargeClickListener(this, 7))
            binding!!.ninthButton.setOnClickListener(DischargeClickListener(this, 8))
            binding!!.tenthButton.setOnClickListener(DischargeClickListener(this, 9))
        }

        // The listener below is set either way, but a GONE view is not laid out and cannot be
        // tapped, so index 10 fires from a tap only when handReset is true.
        if (!AppSettings.getInstance(context).handReset) {
            binding!!.eleventhButton.setVisibility(View.GONE)
        }

        binding!!.eleventhButton.setOnClickListener(DischargeClickListener(this, 10))
    }

    companion object {
        private const val DEFAULT_SCROLL_Y = 0
    }
}
