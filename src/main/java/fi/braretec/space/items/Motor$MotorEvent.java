/*
 * Events a Motor sends to its listener: drive charged, EMP hit, reset.
 */
package fi.braretec.space.items;

public enum Motor$MotorEvent {
    FTLCharged,
    EMPD,
    FTLRESET;
}
