/*
 * Immutable wrapper around a map of keys, with equality, hashing and text form delegated to that
 * map. Two instances are equal when their maps are equal.
 */
package app.speech;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

// ── Result types ──────────────────────────────────────────────────────────────
public final class LoadedKeys {
    public final Map keys;

    public LoadedKeys(Map keys) {
        this.keys = keys;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LoadedKeys)) return false;

        LoadedKeys loaded = (LoadedKeys) other;
        if (!Intrinsics.areEqual(this.keys, loaded.keys)) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        return this.keys.hashCode();
    }

    @Override
    public final String toString() {
        return "Loaded(keys=" + this.keys + ")";
    }
}
