/*
 * Lets the user rename the item selected in the details panel, which must be an AppItem or a
 * ShortcutItem. onCreate shows the item's current label in the edit field, then loads the original
 * label on an IO coroutine: the activity label for apps, or the custom-or-default label for
 * shortcuts. Each text change recomputes isUnchanged, which hides the restore button and makes
 * onDoneRenaming store a null label instead of the typed text. Saving runs on IO and publishes the
 * change through ItemChangeNotifier, while the activity finishes without waiting for it.
 */
package dralalio.launcher.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import dralalio.launcher.R
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.savesystem.SaveRecord
import dralalio.launcher.savesystem.ShortcutSaver
import dralalio.launcher.util.SwitchCaseException

import kotlinx.android.synthetic.main.activity_rename_app.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.AppItem
import unnamed.IconLoader
import unnamed.Item
import unnamed.ItemChangeNotifier
import unnamed.ShortcutItem
import unnamed.reportError

class RenameItemInfoActivity : AppCompatActivity() {

	private lateinit var appComponent: LauncherCore

	private lateinit var itemInfo: Item

	private var inputMethodManager: InputMethodManager? = null

	/**
	 * Stays empty until the async load finishes, so the first bindTexts call shows an empty header
	 * label and hint; bindTexts runs again once the value arrives.
	 */
	private var originalLabel = ""

	/**
	 * True when the field is empty or equals originalLabel; for example, original "Mail" with text
	 * "Mail" or "" gives true and hides the restore button.
	 */
	private var isUnchanged = false

	/**
	 * Finishes after a 100 ms delay on a Handler; used when there is no selection or loading the
	 * original label fails.
	 */
	private fun scheduleFinish() {
		Handler().postDelayed({
			finish()
		}, 100)
	}

	private fun onDoneRenaming() {
		val item = itemInfo
		// Nothing is stored when the text equals the item's current label, but finish() is still
		// reached.
		if (item.label != edit_text.text.toString()) {

			// Check if the user hasn't modified the original name,
			// and in that case reset the custom name.
			val updatedLabel = if (isUnchanged) null else edit_text.text.toString()

			// Launched on appComponent rather than the activity, so the save continues after
			// finish() below.
			appComponent.launch {
				withContext(Dispatchers.IO) {
					val notifier = ItemChangeNotifier(appComponent)

					// Any other item type throws SwitchCaseException inside the IO block.
					when (item) {
						is AppItem -> {
							val appRecords = appComponent.storage.appRecords
							val saveRecord = SaveRecord(appComponent)
							val appEntity = appRecords.find(item.key.id)
							if (appEntity != null) {
								val activityInfo = appComponent.launcherApps.getActivityInfo(item.componentName)
								if (activityInfo != null) {
									// The entity is updated with the new label before it is saved;
									// a null label resets the custom name.
									saveRecord.update(activityInfo, appEntity, updatedLabel)
									try {
										appRecords.save(appEntity)
										notifier.publish(ItemChangeNotifier.AppRenamed(item, appEntity), async = true)
									} catch (ex: Exception) {
										ex.reportError()
									}
								}
							}
						}
						is ShortcutItem -> {
							val shortcutDao = appComponent.storage.shortcutDao

							try {
								val shortcutEntity = shortcutDao.find(item.key.id)
								if (shortcutEntity != null) {
									ShortcutSaver.rename(
										shortcutEntity, IconLoader(appComponent), updatedLabel
									)
									shortcutDao.save(shortcutEntity)
									notifier.publish(ItemChangeNotifier.ShortcutRenamed(item, shortcutEntity), async = true)
								}
							} catch (ex: Exception) {
								ex.reportError()
							}
						}
						else -> {
							throw SwitchCaseException(item.toString())
						}
					}

					// Returning the notifier out of withContext means flush() runs only after all
					// IO work and publishing are done.
					notifier
				}.flush()
			}
		}

		finish()
	}

	@SuppressLint("SetTextI18n")
	private fun bindTexts() {
		header_text_view.text = getString(R.string.edit_rename_app, originalLabel)
		edit_text.hint = originalLabel
		updateRestoreButton()
	}

	@SuppressLint("SetTextI18n")
	private fun updateRestoreButton() {
		isUnchanged = edit_text.text.isNullOrEmpty() || edit_text.text.toString() == originalLabel
		restore_button.visibility = if (isUnchanged) View.GONE else View.VISIBLE
	}

	@SuppressLint("SetTextI18n")
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

		appComponent = LauncherApplication.coreOf(this)
		// With no selection, finishing is scheduled and onCreate returns before any view is set.
		itemInfo = appComponent.detailsPanel.selection?.item ?: return scheduleFinish()
		val item = itemInfo

		appComponent.launch {
			try {
				val original = withContext(Dispatchers.IO) {
					when (item) {
						is AppItem -> {
							val activityInfo = appComponent.launcherApps.getActivityInfo(item.componentName)
							// A missing activity or label throws IllegalStateException, caught
							// below, which reports the error and schedules a finish.
							checkNotNull(activityInfo?.label?.toString()) { "App label null" }
						}
						is ShortcutItem -> {
							val shortcutEntity = appComponent.storage.shortcutDao.find(item.key.id)
							checkNotNull(shortcutEntity) { "Shortcut entity null" }
							shortcutEntity.customLabel ?: shortcutEntity.defaultLabel
						}
						else -> {
							throw SwitchCaseException(item.toString())
						}
					}
				}

				originalLabel = original
				bindTexts()
			} catch (e: Exception) {
				reportError(e)
				scheduleFinish()
			}
		}

		appComponent.detailsPanel.isRenaming = true

		setTheme(appComponent.themeProvider.theme)
		setContentView(R.layout.activity_rename_app)

		// The field starts with item.label, which can differ from originalLabel when a custom name
		// is set.
		edit_text.setText(item.label)

		inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

		dismiss_view.setClickWithoutMovementListener { finish() }

		if (edit_text.requestFocus()) {
			inputMethodManager?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
		}

		icon_image_view.setImageDrawable(item.icon)
		// The current icon is shown at once and replaced when the uncached icon finishes loading
		// on IO.
		if (!item.isIconCached) {
			appComponent.launch {
				val icon = withContext(Dispatchers.IO) { item.loadIcon() }
				icon_image_view.setImageDrawable(icon)
			}
		}

		bindTexts()

		edit_text.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

			override fun afterTextChanged(s: Editable?) {
				updateRestoreButton()
			}
		})

		restore_button.setOnClickListener {
			edit_text.setText(originalLabel)
		}

		button_positive.setOnClickListener { onDoneRenaming() }

		// Only IME_ACTION_DONE is consumed; other editor actions return false and keep their
		// default handling.
		edit_text.setOnEditorActionListener { _, actionId, _ ->
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				onDoneRenaming()
				true
			} else {
				false
			}
		}
	}

	override fun onPause() {
		super.onPause()
		// Hides the keyboard that was forced open when the edit field took focus in onCreate.
		inputMethodManager?.hideSoftInputFromWindow(edit_text.windowToken, 0)
	}
}
