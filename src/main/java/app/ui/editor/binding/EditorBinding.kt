package app.ui.editor.binding

import android.view.View
import android.widget.EditText
import rs.lib.mp.event.EventSignal

/**
 * Brings a hidden editor into view, telling when editing starts and when the editor is ready.
 */
class EditorBinding(private val editor: EditText) {
    val onEditStart = EventSignal<Any>()
    val onEditEnd = EventSignal<Any>()

    /**
     * Start listeners run while the editor is still hidden, and end listeners after it shows.
     */
    fun start() {
        onEditStart.dispatch(null)
        editor.visibility = View.VISIBLE
        onEditEnd.dispatch(null)
    }
}
