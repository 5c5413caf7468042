/*
 * Language choices, each named by a two-letter code.
 */
package fi.braretec.framework.library;

public enum Locale {EN, FI, RU, DE, FR, ES, IT, SV, NO, PT, NL, DA}
