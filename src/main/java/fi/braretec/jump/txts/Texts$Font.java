package fi.braretec.jump.txts;

public enum Texts$Font {
   Basic,
   Thin,
   BIG,
   ToolTip,
   HudButton,
   Button,
   Title

}
