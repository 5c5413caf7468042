package fi.braretec.framework.screen;

/** interface class to toggle data values */
public interface BooleanValue extends Value<Boolean> {
}
