package fi.braretec.jump.hud;

/**
 * Head is only used as the portrait image source for Bio.
 */
public enum DialogPopup$StoryIllustration$StoryType {
    Mission,
    Bio,
    Story,
    Head
}
