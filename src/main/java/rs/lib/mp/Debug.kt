package rs.lib.mp

import app.log.Logger

object Debug {
    /**
     * Debug builds turn reported errors into exceptions.
     */
    @JvmField
    var enabled = false

    @JvmStatic
    fun reportError(message: String) {
        // Throws before logging, so with Debug enabled nothing is logged.
        if (enabled) throw IllegalStateException(message)
        Logger.error(message)
    }
}
