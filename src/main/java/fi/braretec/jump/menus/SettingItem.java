/*
 * Base row of the settings list. It draws a wrapped title-font label at the left of its bounds and
 * leaves input handling and expanded drawing empty for subclasses. layoutContent must run after
 * the bounds are set, so that textX and textY follow them.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.ExpandableItem;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.txts.Texts.Font;

class SettingItem extends ExpandableItem {
   protected String text;
   protected float textX;
   protected float textY;
   protected BitmapFont font;
   protected float textHeight;
   final SettingsScreen menu;

   public SettingItem(SettingsScreen screen, String text) {
      super(1.0F, 1.0F);
      this.menu = screen;
      this.text = text;
      this.font = JumpGame.texts.getDefaultFont(Font.Title);
      this.textHeight = JumpGame.texts.getFontSize(Font.Title).y;
      TextBounds textBounds;
      // Multi-line labels are shifted so they stay centred
      if((textBounds = TextBounds.measureWrapped(this.font, text, 250.0F)).height > 30.0F) {
         this.textHeight = this.textHeight + (textBounds.height / 2.0F - 4.0F);
      }

   }

   @Override
   protected final void drawExpanded(SpriteBatch batch) {
   }

   @Override
   public void touchDown(float x, float y, int pointer, int button) {
   }

   @Override
   public void touchDragged(float x, float y, int pointer) {
   }

   @Override
   public void touchUp(float x, float y, int pointer, int button) {
   }

   /**
    * Hook for removing extra actors that a subclass added to the screen; the base row adds none.
    */
   protected void detach() {
   }

   @Override
   protected void drawCollapsed(SpriteBatch batch) {
      // Wraps at the same 250 width the constructor measured with, so the height adjustment
      // matches what is drawn.
      this.font.draw(batch, this.text, this.textX, this.textY, 250.0F, 16, true);
   }

   @Override
   protected void layoutContent() {
      float x = this.bounds.position.x;
      float width = this.bounds.width;
      float centerY = this.bounds.position.y + this.bounds.height / 2.0F;
      this.textX = this.bounds.position.x + 10.0F;
      // textY sits 8 above the row centre plus textHeight, so taller wrapped labels start higher.
      this.textY = centerY + this.textHeight + 8.0F;
   }
}
