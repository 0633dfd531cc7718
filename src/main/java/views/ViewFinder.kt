package views

import android.view.View

object ViewFinder {
    /** The descendant of root with this id; throws when the layout lacks it. */
    @JvmStatic
    fun findChildViewById(root: View, id: Int): View =
        root.findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
}
