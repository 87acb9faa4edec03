/*
 * Keeps the in-memory subject state: the current subject, the subject list, and a LiveData that
 * observers watch for changes. The list starts with four built-in presets, and SubjectLoader may
 * replace it. Going through setCurrentSubject notifies observers and triggers a save.
 */
package app.spinner

import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import app.util2.AppUtils.createEqualWeightItems

object SubjectStore {
    /**
     * Assigning this field directly, as SubjectLoader does, skips both the LiveData update and the
     * save that setCurrentSubject performs.
     */
    @JvmField
    var currentSubject: Subject? = null

    /**
     * Assigned once in init, and also placed last in the initial list.
     */
    val yesNoSubject: Subject

    val subjects = arrayListOf<Subject>()

    /**
     * Despite its name, this carries the most recently set current subject, not the list.
     */
    val subjectsLive = MutableLiveData<Subject>()

    /**
     * Passing null clears the current subject without notifying observers or saving. LiveData's
     * value setter must be called on the main thread.
     */
    fun setCurrentSubject(subject: Subject?) {
        currentSubject = subject
        if (subject != null) {
            subjectsLive.value = subject
            SubjectSaver.save(subject)
        }
    }

    /**
     * Presets use the short constructor, so each gets a fresh random UUID on every process start.
     * A stored current id can therefore only match subjects restored by the loader.
     */
    init {
        yesNoSubject = Subject(
            "Yes or No?", ArrayList(
                createEqualWeightItems(
                    Pair("Yes✅", Color.parseColor("#75D571")),
                    Pair("No❌", Color.parseColor("#EB5343")),
                )
            )
        )
        val eat = Subject(
            "What to eat tonight?", ArrayList(
                createEqualWeightItems(
                    Pair("Pasta\uD83C\uDF5D", Color.parseColor("#A35DFE")),
                    Pair("Pizza\uD83C\uDF55", Color.parseColor("#E4D470")),
                    Pair("Hamburger\uD83C\uDF54", Color.parseColor("#F6C54C")),
                    Pair("Chinese food\uD83E\uDD62", Color.parseColor("#EB5343")),
                    Pair("Japanese food\uD83C\uDF63", Color.parseColor("#7DC9D7")),
                    Pair("Barbecue\uD83D\uDD25", Color.parseColor("#EB5343")),
                    Pair("Mutton pilaf\uD83C\uDF5A", Color.parseColor("#75D571")),
                )
            )
        )
        val workout = Subject(
            "What kind of workout?", ArrayList(
                createEqualWeightItems(
                    Pair("Running\uD83C\uDFC3", Color.parseColor("#EB5343")),
                    Pair("Swimming\uD83C\uDFCA\uD83C\uDFFB", Color.parseColor("#F6C54C")),
                    Pair("Yoga\uFE0F\uD83E\uDDD8\u200D\u2640\uFE0F", Color.parseColor("#7DC9D7")),
                    Pair("Riding\uD83D\uDEB4\uD83C\uDFFB", Color.parseColor("#E4D470")),
                    Pair("Mountaineering\uD83C\uDFD4", Color.parseColor("#EB5343")),
                    Pair("Ping-pong\uD83C\uDFD3", Color.parseColor("#A35DFE")),
                    Pair("Basketball\uD83C\uDFC0", Color.parseColor("#75D571")),
                )
            )
        )
        val travel = Subject(
            "Where to travel?", ArrayList(
                createEqualWeightItems(
                    Pair("Switzerland \uD83C\uDDE8\uD83C\uDDED", Color.parseColor("#EB5343")),
                    Pair("Japan \uD83C\uDDEF\uD83C\uDDF5", Color.parseColor("#F6C54C")),
                    Pair("United States \uD83C\uDDFA\uD83C\uDDF8", Color.parseColor("#7DC9D7")),
                    Pair("South Korea \uD83C\uDDF0\uD83C\uDDF7", Color.parseColor("#E4D470")),
                    Pair("Thailand \uD83C\uDDF9\uD83C\uDDED", Color.parseColor("#EB5343")),
                    Pair("France \uD83C\uDDEB\uD83C\uDDF7", Color.parseColor("#A35DFE")),
                    Pair("Italy \uD83C\uDDEE\uD83C\uDDF9", Color.parseColor("#75D571")),
                )
            )
        )
        // Four presets, which is exactly the minimum SubjectLoader requires before it swaps in a
        // saved list.
        subjects.add(eat)
        subjects.add(workout)
        subjects.add(travel)
        subjects.add(yesNoSubject)
    }
}
