package fi.braretec.framework.library;

public enum Audio$MusicOP {
Play,
Load,
Stop,
Pause,
Resume,
SetReady,
PlayFadeIn,
setVolume,
FadeOut,
CrossFade,
;
}
