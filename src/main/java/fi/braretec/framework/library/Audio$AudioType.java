package fi.braretec.framework.library;

public enum Audio$AudioType {
Music,
Sound,
;
}
