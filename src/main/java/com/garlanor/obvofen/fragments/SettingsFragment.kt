/*
 * Builds the settings screen: onCreateView inflates the layout into a binding, and onViewCreated
 * wires each switch and button to the stored settings and to numbered listeners. onViewCreated
 * also gets a fragment-scoped view model and the shared AppSettings instance, observes two
 * live-data sources for the lifetime of the view, and launches setupSettings in the view's
 * coroutine scope. On pause the scroll offset goes into the view model, and on resume a runnable
 * is posted to the scroll view. updateBackgrounds swaps between dark and light drawables and needs
 * binding and context set, so it may only run after onViewCreated.
 */
package com.garlanor.obvofen.fragments

import ui.WindowUtils
import observers.ObserverWrapper
import app.battery4.ActivityController
import app.battery4.AppSettings
import app.obvofen.callbacks.ResetClickListener
import app.obvofen.callbacks.SettingsCheckedListener
import app.obvofen.callbacks.SettingsFragmentRunnable
import app.obvofen.callbacks.setupSettings
import app.obvofen.callbacks.SettingsToggleLambda
import app.viewmodel3.AppViewModel
import app.graphics.DrawableLoader
import device.DeviceInfo
import viewbinding.SettingsBinding
import com.garlanor.obvofen.R
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class SettingsFragment : Fragment() {
	/**
	 * Assigned in onCreateView and never cleared here; every method dereferences it with !!, so
	 * none of them may run before the view is created.
	 */
	var binding: SettingsBinding? = null
	/**
	 * Reset to 0 on every onViewCreated, so the count starts again whenever the view is rebuilt.
	 */
	var tapCount = 0
	lateinit var viewModel: AppViewModel
	lateinit var preferences: AppSettings
	/**
	 * The JvmName keeps this property's getter from clashing on the JVM with
	 * Fragment.getContext(); the value comes from requireContext() in onViewCreated.
	 */
	@get:JvmName("getSettingsContext") lateinit var context: Context
	val mContext: Context get() = context
	/**
	 * Delegates to tapCount, so reading or writing clickCounter reads or writes the same field.
	 */
	var clickCounter by ::tapCount

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		val rootView = inflater.inflate(R.layout.settings, container, false)
		binding = SettingsBinding.bind(rootView)
		return binding!!.root
	}

	/**
	 * Stores the current vertical scroll offset in the view model; skipped when no view binding
	 * exists.
	 */
	override fun onPause() {
		if (binding != null) {
			viewModel.scrollPosition = binding!!.settingsScroll.scrollY
		}
		super.onPause()
	}

	override fun onResume() {
		if (binding != null) {
			// post defers the runnable until the scroll view's message queue runs, after any
			// pending layout.
			binding!!.settingsScroll.post(SettingsFragmentRunnable(this, 0))
		}
		super.onResume()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		context = requireContext()
		// ViewModelProvider(this) scopes the view model to this fragment, so it outlives the view
		// but not the fragment.
		viewModel = ViewModelProvider(this)[AppViewModel::class.java]
		preferences = AppSettings.getInstance(context)
		// Observing with viewLifecycleOwner removes the observer when the view is destroyed, which
		// prevents duplicate observers when the view is recreated.
		preferences.accessView.observe(viewLifecycleOwner, ObserverWrapper(4, SettingsToggleLambda(this, 0)))
		viewLifecycleOwner.lifecycleScope.launch { setupSettings(this@SettingsFragment) }
		val loadingState = ActivityController.loadingState
		// loadingState may be null, in which case no observer is added.
		loadingState?.observe(viewLifecycleOwner, ObserverWrapper(4, SettingsToggleLambda(this, 1)))
		binding!!.actionButton22.setOnClickListener(WindowUtils.clickListener(binding!!, this, 22))
		binding!!.actionButton23.setOnClickListener(WindowUtils.clickListener(binding!!, this, 23))
		binding!!.actionButton24.setOnClickListener(WindowUtils.clickListener(binding!!, this, 24))
		binding!!.actionButton25.setOnClickListener(WindowUtils.clickListener(binding!!, this, 25))
		binding!!.actionButton26.setOnClickListener(WindowUtils.clickListener(binding!!, this, 26))
		// Each switch gets its stored value before its listener is attached, so the initial
		// setChecked does not fire the listener; reversing the order would treat the stored value
		// as a user change.
		binding!!.vibrationSwitch.isChecked = preferences.vibration
		binding!!.vibrationSwitch.setOnCheckedChangeListener(SettingsCheckedListener(this, 6))
		binding!!.infoShownSwitch.isChecked = preferences.isInfoShown
		binding!!.infoShownSwitch.setOnCheckedChangeListener(SettingsCheckedListener(this, 7))
		binding!!.dischargeNotifySwitch.isChecked = preferences.dischargeNotify
		binding!!.dischargeNotifySwitch.setOnCheckedChangeListener(SettingsCheckedListener(this, 0))
		binding!!.chargeNotifySwitch.isChecked = preferences.chargeNotify
		binding!!.chargeNotifySwitch.setOnCheckedChangeListener(SettingsCheckedListener(this, 1))
		binding!!.lockscreenSwitch.isChecked = preferences.showedOnLockscreen
		binding!!.lockscreenSwitch.setOnCheckedChangeListener(SettingsCheckedListener(this, 2))
		binding!!.actionButton0.setOnClickListener(WindowUtils.clickListener(binding!!, this, 0))
		binding!!.actionButton1.setOnClickListener(WindowUtils.clickListener(binding!!, this, 1))
		binding!!.actionButton2.setOnClickListener(WindowUtils.clickListener(binding!!, this, 2))
		binding!!.actionButton3.setOnClickListener(WindowUtils.clickListener(binding!!, this, 3))
		binding!!.actionButton4.setOnClickListener(WindowUtils.clickListener(binding!!, this, 4))
		binding!!.ammeterSwitch.isChecked = preferences.amperageGraphEnabled
		binding!!.ammeterSwitch.setOnCheckedChangeListener(SettingsCheckedListener(this, 3))
		// When isAmmeterExist is false the switch is removed from layout with GONE, which also
		// frees its space.
		if (!preferences.isAmmeterExist) binding!!.ammeterSwitch.setVisibility(View.GONE)
		binding!!.handResetSwitch.isChecked = preferences.handReset
		binding!!.handResetSwitch.setOnCheckedChangeListener(SettingsCheckedListener(this, 4))
		// The Xiaomi-specific section is shown only when DeviceInfo reports such a device; both
		// branches set visibility explicitly.
		if (DeviceInfo.isXiaomiDevice()) binding!!.xiaomiLayout.setVisibility(View.VISIBLE)
		else binding!!.xiaomiLayout.setVisibility(View.GONE)
		binding!!.alternativeBlmSwitch.isChecked = preferences.isAlternativeBlm
		binding!!.alternativeBlmSwitch.setOnCheckedChangeListener(SettingsCheckedListener(this, 5))
		binding!!.actionButton15.setOnClickListener(WindowUtils.clickListener(binding!!, this, 15))
		binding!!.actionButton16.setOnClickListener(WindowUtils.clickListener(binding!!, this, 16))
		binding!!.actionButton17.setOnClickListener(WindowUtils.clickListener(binding!!, this, 17))
		binding!!.actionButton18.setOnClickListener(WindowUtils.clickListener(binding!!, this, 18))
		binding!!.actionButton19.setOnClickListener(WindowUtils.clickListener(binding!!, this, 19))
		binding!!.actionButton20.setOnClickListener(WindowUtils.clickListener(binding!!, this, 20))
		binding!!.actionButton21.setOnClickListener(WindowUtils.clickListener(binding!!, this, 21))
		// Click-listener ids form their own numbering, separate from the SettingsCheckedListener
		// numbers: the remove-ads button uses 5 and buy-access uses 6.
		binding!!.removeAdsButton.setOnClickListener(WindowUtils.clickListener(binding!!, this, 5))
		if (preferences.removeAdsActive || preferences.accessBought) binding!!.removeAdsButton.visibility =
			View.GONE
		binding!!.buyAccessButton.setOnClickListener(WindowUtils.clickListener(binding!!, this, 6))
		if (preferences.accessBought) binding!!.buyAccessButton.visibility = View.GONE
		binding!!.actionButton7.setOnClickListener(WindowUtils.clickListener(binding!!, this, 7))
		binding!!.actionButton8.setOnClickListener(WindowUtils.clickListener(binding!!, this, 8))

		binding!!.actionButton9.setOnClickListener(WindowUtils.clickListener(binding!!, this, 9))
		binding!!.actionButton10.setOnClickListener(WindowUtils.clickListener(binding!!, this, 10))
		binding!!.actionButton11.setOnClickListener(WindowUtils.clickListener(binding!!, this, 11))
		binding!!.actionButton12.setOnClickListener(WindowUtils.clickListener(binding!!, this, 12))
		// The counter is cleared before the tap-counter listener (id 13) is attached, so each view
		// starts counting from zero.
		tapCount = 0
		binding!!.tapCounterLayout.setOnClickListener(WindowUtils.clickListener(binding!!, this, 13))
		binding!!.versionText.text = "1.9.0.5"

		binding!!.actionButton14.setOnClickListener(WindowUtils.clickListener(binding!!, this, 14))
		// Applies the theme for the current purchase state once all listeners are in place.
		updateBackgrounds(preferences.accessBought)
	}

	/**
	 * Loads the dark round shapes when the flag is true and the light ones otherwise, for the same
	 * card, buttons 17–21 and the reset button; only the true branch hides the purchase buttons
	 * and sets a reset click listener.
	 */
	fun updateBackgrounds(boughtDarkTheme: Boolean) {
		if (boughtDarkTheme) {
			binding!!.removeAdsButton.visibility = View.GONE
			binding!!.buyAccessButton.visibility = View.GONE
			binding!!.settingsCard.background =
				DrawableLoader.load(context, R.drawable.settings_item_dark_round_shape)
			binding!!.actionButton20.background =
				DrawableLoader.load(context, R.drawable.settings_item_dark_round_shape)
			binding!!.actionButton17.background =
				DrawableLoader.load(context, R.drawable.settings_item_dark_round_shape)
			binding!!.actionButton18.background =
				DrawableLoader.load(context, R.drawable.settings_item_dark_round_shape)
			binding!!.resetButton.background =
				DrawableLoader.load(context, R.drawable.reset_dark_round_button_shape)
			binding!!.actionButton21.background =
				DrawableLoader.load(context, R.drawable.settings_item_dark_round_shape)
			binding!!.actionButton19.background =
				DrawableLoader.load(context, R.drawable.settings_item_dark_round_shape)
			// The reset listener is set only in this branch; the false branch leaves any existing
			// listener on the reset button in place.
			binding!!.resetButton.setOnClickListener(ResetClickListener())
		} else {
			binding!!.removeAdsButton.visibility = View.VISIBLE
			binding!!.buyAccessButton.visibility = View.VISIBLE
			binding!!.settingsCard.background =
				DrawableLoader.load(context, R.drawable.settings_item_round_shape)
			binding!!.actionButton20.background =
				DrawableLoader.load(context, R.drawable.settings_item_round_shape)
			binding!!.actionButton17.background =
				DrawableLoader.load(context, R.drawable.settings_item_round_shape)
			binding!!.actionButton18.background =
				DrawableLoader.load(context, R.drawable.settings_item_round_shape)
			binding!!.resetButton.background =
				DrawableLoader.load(context, R.drawable.reset_round_button_shape)
			binding!!.actionButton21.background =
				DrawableLoader.load(context, R.drawable.settings_item_round_shape)
			binding!!.actionButton19.background =
				DrawableLoader.load(context, R.drawable.settings_item_round_shape)
		}
	}

	companion object {
		const val DEFAULT_STATE = 0
	}
}
