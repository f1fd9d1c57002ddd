/*
 * Owns a SavedStateRegistry for a SavedStateOwner and drives it. performRestore attaches the
 * registry to the owner's lifecycle once and restores it from a Bundle, and saveState writes the
 * registry into an outgoing Bundle. Restore must happen before the owner reaches STARTED.
 */
package app.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

public class SavedStateController(private val owner: SavedStateOwner) {
    private val registry: SavedStateRegistry = SavedStateRegistry()
    private var restored = false

    public val savedStateRegistry: SavedStateRegistry
        get() = registry

    public fun performRestore(savedState: Bundle?) {
        // On the first call only, this must run while the lifecycle is INITIALIZED, and it
        // registers a Recreator before attaching the registry.
        if (!restored) {
            val lifecycle = owner.lifecycle
            if (lifecycle.currentState != Lifecycle.State.INITIALIZED) {
                throw IllegalStateException(
                    "Restarter must be created only during owner's initialization stage"
                )
            }

            lifecycle.addObserver(Recreator(owner))
            registry.performAttach(lifecycle)

            restored = true
        }
        val lifecycle = owner.lifecycle
        // Checked on every call, so a later restore after STARTED throws IllegalStateException.
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }
        registry.performRestore(savedState)
    }

    public fun saveState(outBundle: Bundle) {
        registry.performSave(outBundle)
    }

    public companion object {

        @JvmStatic
        public fun create(owner: SavedStateOwner): SavedStateController {
            return SavedStateController(owner)
        }
    }
}
