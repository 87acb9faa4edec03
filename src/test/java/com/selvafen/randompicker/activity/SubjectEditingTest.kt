/*
 * Robolectric tests that drive SubjectEntryListActivity and SubjectEditActivity by clicking their
 * views by id. They then check the shared SubjectStore singleton (its list and current subject),
 * the activities' result codes and finishing state, and the app's SharedPreferences. Every test
 * changes that global store. So keepStore snapshots it before each test, and restoreStore rebuilds
 * it and deletes the two saved preference keys afterwards, keeping one test's subjects out of the
 * next. Tests that save call awaitSaved before they end or reload, and it polls the preferences
 * until the expected current id and text show up.
 */
package com.selvafen.randompicker.activity

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import app.colors.ColorSelectorDialog
import app.spinner.ColorPalette
import app.spinner.Subject
import app.spinner.SubjectLoader
import app.spinner.SubjectStore
import app.spinner.WheelItem
import com.selvafen.randompicker.App
import com.selvafen.randompicker.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.UUID

/** The subject list's buttons, the subject editor's controls, and subjects saved across a restart. */
@RunWith(RobolectricTestRunner::class)
class SubjectEditingTest {
    private lateinit var savedSubjects: List<Subject>
    private var savedCurrent: Subject? = null
    /**
     * Fetched anew on each use; awaitSaved reads, and restoreStore deletes, the keys
     * subject_entries and current_subject_id in this file.
     */
    private val prefs get() = App.application.getSharedPreferences(App.application.packageName + "_pref", Context.MODE_PRIVATE)
    /**
     * Every item from userSubject gets this colour, so the colour dialog is expected to mark it,
     * and items that were not recoloured still carry it after a reload.
     */
    private val red = ColorPalette.colors[0]

    @Before
    fun keepStore() {
        // A copy: tests add and remove entries in the store's own list, and restoreStore clears
        // that list before refilling it from this snapshot.
        savedSubjects = ArrayList(SubjectStore.subjects)
        savedCurrent = SubjectStore.currentSubject
    }

    @After
    fun restoreStore() {
        SubjectStore.subjects.clear()
        SubjectStore.subjects.addAll(savedSubjects)
        SubjectStore.currentSubject = savedCurrent
        // commit writes synchronously, so the next test's awaitSaved cannot match entries or a
        // current id left over from this one.
        prefs.edit().remove("subject_entries").remove("current_subject_id").commit()
    }

    /** A user subject (not a preset) with equal shares, added to the store. */
    private fun userSubject(title: String, createTime: Long, vararg names: String) = Subject(
        title, false, 5, UUID.randomUUID(), names.mapTo(ArrayList()) { WheelItem(1f / names.size, 0f, it, red) }, false, createTime
    ).also { SubjectStore.subjects.add(it) }

    private fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!
    private fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!
    private fun ViewGroup.children() = (0 until childCount).map { getChildAt(it) }
    private fun openList() = Robolectric.buildActivity(SubjectEntryListActivity::class.java).setup().get()
    private fun openEditor() = Robolectric.buildActivity(SubjectEditActivity::class.java).setup().get()
    /**
     * Rows are matched by identity with the subject stored under R.id.subject_tag, not by title,
     * so a copy and its original stay apart; first throws when the subject has no row.
     */
    private fun SubjectEntryListActivity.row(s: Subject) = viewBinding.listContainer.children().first { it.getTag(R.id.subject_tag) === s }
    private fun SubjectEntryListActivity.titles() = viewBinding.listContainer.children().map { it.v<TextView>(R.id.tv_title).text.toString() }
    private fun Activity.rows() = v<ViewGroup>(R.id.subject_rows).children()
    private fun Activity.percents() = rows().map { it.v<TextView>(R.id.percent).text.toString() }
    private fun Activity.click(id: Int) = v<View>(id).performClick()

    private fun awaitSaved(subject: Subject, text: String) {
        // SubjectSaver writes on an IO coroutine: wait for its prefs write.
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 20 ms for up to 10 seconds.
        while (System.currentTimeMillis() < deadline) {
            // The entries are stored as Base64, so the text is searched for in the decoded bytes,
            // read as UTF-8.
            val entries = String(Base64.decode(prefs.getString("subject_entries", ""), Base64.DEFAULT))
            // Both must hold: the text alone could match a write made before the expected subject
            // became current.
            if (prefs.getString("current_subject_id", "") == subject.uuid.toString() && text in entries) return
            Thread.sleep(20)
        }
        throw AssertionError("SubjectSaver did not write $text")
    }

    @Test
    fun listButtonsOnUserSubjectsAndPresets() {
        val older = userSubject("Older", 1_000L, "a", "b")
        val newer = userSubject("Newer", 2_000L, "c", "d")
        val yesNo = SubjectStore.yesNoSubject
        SubjectStore.currentSubject = yesNo
        val list = openList()
        // Presets come first, then user subjects with the newest createTime first (2 000 before 1
        // 000); only the first three rows are checked.
        assertEquals(listOf(yesNo.title, "Newer", "Older"), list.titles().take(3))

        // A preset can be neither changed nor removed.
        list.row(yesNo).v<View>(R.id.iv_change).performClick()
        // No intent was started, so the editor did not open.
        assertNull(shadowOf(list).nextStartedActivity)
        val count = SubjectStore.subjects.size
        list.row(yesNo).v<View>(R.id.iv_remove).performClick()
        assertEquals(count, SubjectStore.subjects.size)

        // Info duplicates (a preset too): the copy is a user subject, current, and listed first.
        list.row(yesNo).v<View>(R.id.iv_info).performClick()
        val copy = SubjectStore.currentSubject!!
        assertFalse(copy.preset)
        assertEquals(count + 1, SubjectStore.subjects.size)
        // The copy's title is the original's with -copy appended, and it heads the list.
        assertEquals("Yes or No?-copy", list.titles().first())

        // Remove deletes a user subject; the current one stays current unless it is the one removed.
        list.row(older).v<View>(R.id.iv_remove).performClick()
        assertFalse(SubjectStore.subjects.contains(older) || "Older" in list.titles())
        assertSame(copy, SubjectStore.currentSubject)
        list.row(copy).v<View>(R.id.iv_remove).performClick()
        // With Older gone, removing the current copy leaves Newer, the only user subject, as
        // current.
        assertSame(newer, SubjectStore.currentSubject)

        // Change makes a user subject current and opens the editor; its result closes the list with OK.
        list.row(newer).v<View>(R.id.iv_change).performClick()
        val edit = shadowOf(list).nextStartedActivity
        assertEquals(SubjectEditActivity::class.java.name, edit.component?.className)
        assertSame(newer, SubjectStore.currentSubject)
        // The editor's result is cancelled, yet the list still closes with RESULT_OK, so the
        // list's result does not echo the editor's.
        shadowOf(list).receiveResult(edit, Activity.RESULT_CANCELED, null)
        assertTrue(list.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        awaitSaved(newer, "Newer")

        // With a preset current, removing the last user subject leaves that preset current.
        val travel = SubjectStore.subjects.first { it.title == "Where to travel?" }
        SubjectStore.currentSubject = travel
        openList().row(newer).v<View>(R.id.iv_remove).performClick()
        assertSame(travel, SubjectStore.currentSubject)
        awaitSaved(travel, "Where to travel?")
    }

    @Test
    fun listAddSelectAndBack() {
        val mine = userSubject("Mine", 1_000L, "a", "b")
        SubjectStore.currentSubject = SubjectStore.yesNoSubject
        val list = openList()
        // Add duplicates the current subject, which here is the Yes or No? preset.
        list.viewBinding.addButton.performClick()
        val copy = SubjectStore.currentSubject!!
        assertEquals("Yes or No?-copy", copy.title)
        assertTrue(!copy.preset && SubjectStore.subjects.contains(copy))
        // The copy's items are new objects, so editing the copy cannot change the preset's items.
        assertNotSame(SubjectStore.yesNoSubject.wheelItems[0], copy.wheelItems[0])
        assertEquals(SubjectEditActivity::class.java.name, shadowOf(list).nextStartedActivity.component?.className)
        assertFalse(list.isFinishing)

        // Tapping a row selects it and closes the list.
        list.row(mine).performClick()
        assertSame(mine, SubjectStore.currentSubject)
        assertTrue(list.isFinishing)
        awaitSaved(mine, "Mine")

        // The back button and the system back both cancel.
        val back = openList()
        back.viewBinding.backButton.performClick()
        val system = openList()
        system.onBackPressedDispatcher.onBackPressed()
        for (closed in listOf(back, system)) {
            assertTrue(closed.isFinishing)
            assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).resultCode)
        }
        assertSame(mine, SubjectStore.currentSubject)
    }

    @Test
    fun editorControlsChangeAUserSubject() {
        val subject = userSubject("Dinner", 1_000L, "Soup", "Rice", "Noodles")
        SubjectStore.currentSubject = subject
        val editor = openEditor()
        val title = editor.v<EditText>(R.id.subject_title)
        assertEquals("Dinner", title.text.toString())
        assertEquals("5", editor.v<TextView>(R.id.duration).text.toString())
        title.setText("Supper")
        title.setText("   ")
        // The blank title is not taken, so the subject keeps Supper from the previous setText.
        assertEquals("Supper", subject.title)

        // Expand shows one row per item, with its share as a percent, and the add row.
        editor.click(R.id.expand)
        // Three equal shares of 1/3 each show as 33%.
        assertEquals(listOf("33%", "33%", "33%"), editor.percents())
        editor.click(R.id.add_row)
        // Adding appends a fourth item named Untitled 1, and the four shares then show 25% each.
        assertEquals("Untitled 1", subject.wheelItems[3].title)
        assertEquals(listOf("25%", "25%", "25%", "25%"), editor.percents())
        editor.rows()[0].v<EditText>(R.id.tv_name).setText("Stew")
        assertEquals("Stew", subject.wheelItems[0].title)

        // Remove works while more than two items are left, then refuses with a toast.
        repeat(2) { editor.rows()[1].v<View>(R.id.iv_remove).performClick() }
        // Each click re-reads the rows and removes index 1: [Stew, Rice, Noodles, Untitled 1]
        // loses Rice, then Noodles, leaving two.
        assertEquals(listOf("Stew", "Untitled 1"), subject.wheelItems.map { it.title })
        assertEquals(listOf("50%", "50%"), editor.percents())
        editor.rows()[1].v<View>(R.id.iv_remove).performClick()
        // With two items left, the remove is refused and the list keeps its size.
        assertEquals(2, subject.wheelItems.size)
        assertEquals(editor.getString(R.string.toast_changes_saved), ShadowToast.getTextOfLatestToast())

        editor.click(R.id.checkbox)
        assertTrue(subject.deDuplication && editor.v<View>(R.id.checkbox).isSelected)

        // The duration stays within 3..20.
        repeat(20) { editor.click(R.id.plus) }
        // Twenty clicks up from 5 would reach 25, but the duration stops at 20.
        assertEquals(20, subject.duration)
        assertEquals("20", editor.v<TextView>(R.id.duration).text.toString())
        repeat(20) { editor.click(R.id.minus) }
        // Twenty clicks down from 20 would reach 0, but it stops at 3.
        assertEquals(3, subject.duration)
        assertEquals("3", editor.v<TextView>(R.id.duration).text.toString())

        val count = SubjectStore.subjects.size
        editor.click(R.id.start_button)
        assertTrue(editor.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        assertSame(subject, SubjectStore.currentSubject)
        // A user subject is edited in place, so starting adds no subject.
        assertEquals(count, SubjectStore.subjects.size)
        awaitSaved(subject, "Supper")
    }

    @Test
    fun aPresetIsEditedAsACopyAndBackLeavesIt() {
        val preset = SubjectStore.yesNoSubject
        SubjectStore.currentSubject = preset
        val count = SubjectStore.subjects.size

        // Back leaves with RESULT_CANCELED (no spin); an untouched preset adds no copy.
        val back = openEditor()
        back.click(R.id.iv_back)
        assertTrue(back.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).resultCode)
        assertEquals(count, SubjectStore.subjects.size)
        assertSame(preset, SubjectStore.currentSubject)
        // Edits are kept on every exit: after an edit, the system back still stores the copy.
        val system = openEditor()
        system.v<EditText>(R.id.subject_title).setText("Perhaps?")
        system.onBackPressedDispatcher.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(system).resultCode)
        assertEquals("Perhaps?", SubjectStore.currentSubject!!.title)
        assertEquals(count + 1, SubjectStore.subjects.size)

        // The Perhaps? copy is current now, so the preset is made current again before the next
        // editor opens.
        SubjectStore.currentSubject = preset
        val editor = openEditor()
        editor.v<EditText>(R.id.subject_title).setText("Maybe?")
        editor.click(R.id.expand)
        editor.click(R.id.add_row)
        editor.click(R.id.start_button)
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        // The title and the added row went to the copy; the preset keeps its title and its two
        // items.
        assertEquals("Yes or No?", preset.title)
        assertEquals(2, preset.wheelItems.size)
        val copy = SubjectStore.currentSubject!!
        assertEquals("Maybe?", copy.title)
        assertEquals(3, copy.wheelItems.size)
        assertTrue(!copy.preset && SubjectStore.subjects.contains(copy))
        // Two copies in all: Perhaps? from the back exit and Maybe? from this one.
        assertEquals(count + 2, SubjectStore.subjects.size)
        awaitSaved(copy, "Maybe?")
    }

    @Test
    fun anEditedSubjectWithANewColourSurvivesARestart() {
        val subject = userSubject("Weekend", 1_000L, "Hike", "Read", "Cook")
        SubjectStore.currentSubject = subject
        val editor = openEditor()
        editor.v<EditText>(R.id.subject_title).setText("Saturday")
        editor.click(R.id.expand)

        // Recolour the first item through ColorSelectorDialog: each button shows its own colour and
        // the item's colour carries the check mark.
        val swatch = editor.rows()[0].v<ImageView>(R.id.color_swatch)
        swatch.performClick()
        // Idling the main looper runs the pending fragment transaction, so the dialog is shown
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = editor.supportFragmentManager.findFragmentByTag("colorSelector") as ColorSelectorDialog
        // Colour buttons sit inside each row of R.id.rows; only those with a tag are kept, and
        // that tag is the colour each one picks.
        val buttons = dialog.requireView().v<ViewGroup>(R.id.rows).children()
            .flatMap { (it as ViewGroup).children() }.map { it as ImageButton }.filter { it.tag != null }
        assertEquals(ColorPalette.colors, buttons.map { (it.background as GradientDrawable).color!!.defaultColor })
        // Only the button showing a drawable, the check mark, is red, the item's colour before
        // this change.
        assertEquals(listOf(red), buttons.filter { it.drawable != null }.map { it.tag })
        val blue = ColorPalette.colors[5]
        buttons.first { it.tag == blue }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(blue, subject.wheelItems[0].color)
        assertEquals(blue, swatch.imageTintList!!.defaultColor)
        assertNull(editor.supportFragmentManager.findFragmentByTag("colorSelector"))
        editor.click(R.id.start_button)
        // The save must land before the store is reset, or load would read the entries from before
        // the edit.
        awaitSaved(subject, "Saturday")

        // A new process starts with only the built-in subjects and no current one, then loads.
        SubjectStore.subjects.clear()
        SubjectStore.subjects.addAll(savedSubjects.filter { it.preset })
        SubjectStore.currentSubject = null
        SubjectLoader.load()
        val loaded = SubjectStore.currentSubject!!
        // A different object with the same uuid: it was rebuilt from the preferences, not kept
        // from memory.
        assertNotSame(subject, loaded)
        assertEquals(subject.uuid, loaded.uuid)
        assertEquals("Saturday", loaded.title)
        // Only the first item was recoloured; the other two keep red.
        assertEquals(listOf(blue, red, red), loaded.wheelItems.map { it.color })
        assertEquals(listOf("Hike", "Read", "Cook"), loaded.wheelItems.map { it.title })
        assertTrue(SubjectStore.subjects.contains(loaded))
        // Presets plus one: this holds because restoreStore removed earlier tests' saved entries,
        // leaving only this subject in the preferences.
        assertEquals(savedSubjects.count { it.preset } + 1, SubjectStore.subjects.size)
    }
}
