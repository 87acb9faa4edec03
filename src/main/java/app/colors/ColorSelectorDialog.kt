/*
 * Lays out colors as a grid of swatch buttons, four per row, and checkmarks the selected one. Each
 * button's tag holds its Int color, which onClick reads back. The click then updates the
 * listener's preview tint, the item color and the activity's cache flag, and dismisses the dialog.
 * Callers must set colors and onDialogColorClickListener before show(), which sets tagDialog.
 */
package app.colors

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import app.spinner.WheelItem
import app.subject.ItemBinding
import com.selvafen.randompicker.R
import com.selvafen.randompicker.activity.SubjectEditActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

class ColorSelectorDialog : DialogFragment(), View.OnClickListener {

    lateinit var tagDialog: String

    /**
     * Colors to be displayed in the dialog
     */
    var colors: MutableList<Int> = ArrayList()

    /**
     * Currently selected color
     */
    var selectedColor: Int? = null

    /**
     * Listeners to set / change color according to user input
     */
    lateinit var onDialogColorClickListener: ItemBinding

    /**
     * Show the dialog under the fixed "colorSelector" tag; [tag] is not used.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        tagDialog = "colorSelector"
        super.show(manager, "colorSelector")
    }

    override fun onClick(view: View) {
        val color = view.tag as Int

        // Tapping the color that is already selected clears the selection; tapping any other color
        // selects it.
        if (selectedColor != null && (color == (selectedColor))) selectedColor = null else selectedColor =
            color

        val listener = onDialogColorClickListener
        // Fails if the dialog was not opened through show()
        tagDialog
        // Only a remaining selection is pushed to the listener, so clearing leaves the preview and
        // item at their old color. The casts throw if the bound objects have other types.
        selectedColor?.let { selected ->
            val color1: ColorStateList = ColorStateList.valueOf(selected)
            (listener.preview as ImageView).imageTintList = color1
            (listener.item as WheelItem).color = selected
            (listener.activity as SubjectEditActivity).shouldCache = true
        }
        dismiss()
        return
    }

    /**
     * CIRCLE gives a round tinted swatch. Any other value, null included, gives a flat square
     * through setBackgroundColor.
     */
    var shape: FigureType? = FigureType.CIRCLE

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<LinearLayout>(R.id.rows)!!.removeAllViews()
        // Initialize variables
        var row: LinearLayout? = null
        var button: ImageButton? = null
        val layoutParamsWrapContent: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        //Set the background color of the popup dialog to white        
        view.setBackgroundResource(R.color.white)
        // Button params
        val scale: Float = requireContext().getResources().getDisplayMetrics().density
        // Convert dp values to pixels and round to an integer
        val length50 = (50 * scale + 0.5f).toInt()
        // At density 2.0, 50 dp gives 100.5, which truncates to 100 px, so each swatch is 100 by
        // 100 px.
        val buttonParams: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(
            length50,
            length50
        )
        // At density 2.0, 4 dp gives 8.5, which truncates to 8 px on every side.
        val margin4 = (4 * scale + 0.5f).toInt()
        buttonParams.setMargins(margin4, margin4, margin4, margin4)
        // create rows and buttons
        var index = 0
        // The row count is colors.size divided by four, rounded up. For example, 10 colors give 2
        // + 1 = 3 rows and 12 slots, and 0 colors give no rows.
        for (rowCount in 0 until colors.size / 4 + (if (colors.size % 4 == 0) 0 else 1)) {
            row = LinearLayout(context)
            row.setGravity(Gravity.CENTER)
            row.setOrientation(LinearLayout.HORIZONTAL)
            row.setLayoutParams(layoutParamsWrapContent)
            for (colorCount in 0 until 4) {
                button = ImageButton(context)
                button.setLayoutParams(buttonParams)
                if (index < colors.size) {
                    val color = colors.get(index)
                    button.tag = color
                    button.contentDescription = "Color " + index
                    button.setOnClickListener(this)
                    if (shape == FigureType.CIRCLE) {
                        button.setBackgroundResource(R.drawable.color_picker_circle)
                        // mutate() gives this button its own drawable state, so setting its color
                        // does not tint other buttons that use color_picker_circle.
                        val shape = button.background.mutate() as GradientDrawable
                        shape.setColor(color)
                    } else {
                        button.setBackgroundColor(color)
                    }

                    // The checkmark contrasts with the swatch. Red (255, 0, 0) sums to 255, under
                    // 384, and gets the white mark; yellow (255, 255, 0) sums to 510 and gets the
                    // black one.
                    if (selectedColor != null && (selectedColor)!!.toInt() == color) {
                        // Set a checkmark as image resource
                        if (Color.red(color) + Color.green(color) + Color.blue(color) < 384) {
                            button.setImageResource(R.drawable.ic_done_white_18dp)
                        } else {
                            button.setImageResource(R.drawable.ic_done_black_18dp)
                        }
                    }
                } else {
                    // Set the button transparent
                    button.background = null
                }
                // Slots past the end of colors still fill their place in the row, but they have no
                // tag or listener, so they never reach onClick.
                row.addView(button)
                index++
            }
            view.findViewById<LinearLayout>(R.id.rows)!!.addView(row)
        }
    }

    override fun onCreateView(lf: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the dialog fragment adds the returned view itself.
        return lf.inflate(R.layout.dialog_color_selector, group, false)
    }
}
