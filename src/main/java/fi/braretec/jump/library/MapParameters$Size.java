/*
 * The three serializable map size choices, held in MapParameters.size.
 */
package fi.braretec.jump.library;

import java.io.Serializable;

public enum MapParameters$Size implements Serializable {
    Small, Medium, Huge
}
