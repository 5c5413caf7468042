package fi.braretec.jump.hud;

/**
 * Parts of the jump screen that can be highlighted.
 */
public  enum JumpScreen$JumpHighlightable{
    Legend,
    Lines,
}
