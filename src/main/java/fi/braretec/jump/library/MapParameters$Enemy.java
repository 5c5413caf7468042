package fi.braretec.jump.library;

import java.io.Serializable;

/**
 * Display names come from toString, so name() and toString() differ for Wanderer and Unknown.
 */
public enum MapParameters$Enemy implements Serializable {
    Wanderer("Wanderers"), Trolgars("Trolgars"), Schillae("Schillae"), Celestials(
            "Celestials"), Unknown("The Great Unknown");

    private String name;

    MapParameters$Enemy(String name) {
        this.name = name;
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
