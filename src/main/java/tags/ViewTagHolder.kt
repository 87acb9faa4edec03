package tags

/** The value kept on a view under R.id.internal_view_holder. */
class ViewTagHolder
