package rs.lib.util

import java.util.UUID

class UniqueKey private constructor() {
    /**
     * A key no other call returns.
     */
    fun create(): String = UUID.randomUUID().toString()

    companion object {
        // One shared instance. Keys are random UUIDs of 36 characters.
        @JvmStatic
        val instance = UniqueKey()
    }
}
