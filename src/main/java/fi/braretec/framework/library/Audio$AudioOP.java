package fi.braretec.framework.library;

public enum Audio$AudioOP {
Load,
Play,
PlayPitch,
StopAll,
;
}
