package fi.braretec.jump.library;

import java.io.Serializable;

/**
 * Serialized by name, so renaming a constant breaks saved parameters.
 */
public enum MapParameters$Difficulty implements Serializable {
    Easy, Moderate, Hard
}
