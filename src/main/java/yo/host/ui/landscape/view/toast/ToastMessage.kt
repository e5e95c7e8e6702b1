package yo.host.ui.landscape.view.toast

/**
 * A toast to show, [duration] as Toast takes it.
 */
class ToastMessage(val text: String, val duration: Int)
