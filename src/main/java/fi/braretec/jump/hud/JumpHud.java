/*
 * Defines the contract for the in-flight HUD: its life cycle (show, hide, update, draw, reset,
 * dispose), its placement and look, the ship and sector it shows, overlay renderers, and access to
 * its buttons and sub-panels. The nested HudButton enum names each HUD button and carries that
 * button's disabled and on-stage flags.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.input.InputListener;
import fi.braretec.framework.screen.ActorGroup;
import fi.braretec.framework.screen.Widget;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.map.JumpSector;

public interface JumpHud extends InputListener
{
	public void hide();
	public void show();
	public void update(float delta);
	public void draw(SpriteBatch batch);
	public void reset();
	public void setVisible(boolean visible);
	public void setScale(float scale);
	public void setAlpha(float alpha);
	public void dispose();
	public void setFormation(CurrencyHud formation);
    public void setPosition(float offsetX, float offsetY);
	public void setSectorType(JumpSector.Type sectorType);
    public void setButtonVisible(HudButton button, boolean visible);
    public void addEntity(SpaceShip fc);
    public void setShip(BasicShip ship);
    public void addOverlay(Renderer r);
    public void removeOverlay(Renderer r);
    public Widget getButton(JumpHud.HudButton button);
    public void setButtonState(HudButton button, boolean enabled);
    public ActorGroup getStage();
    /**
     * Enum constants exist once per program, so the disabled and onStage flags set here are shared
     * by every HUD instance and persist until they are set again.
     */
    public enum HudButton
    {
   	 Map, Inv, Pause, Shop, Speed1X, Speed2X, FocusAll, FocusMissile, FocusLaser, FocusEnergy, FocusProjectile, Formation, Settings;
   	 private boolean disabled;
   	 private boolean onStage;
   	 public final void setDisabled(boolean disabled)
   	 {
   		 this.disabled = disabled;
   	 }
   	 public final boolean getDisabled()
   	 {
   		 return this.disabled;
   	 }
   	 public final void setOnStage(boolean stage)
   	 {
   		 this.onStage = stage;
   	 }
   	 public final boolean getOnStage()
   	 {
   		 return this.onStage;
   	 }
    }

    public ShipPlacementHud getStatusBar();
    public ShipCommandMenu getNotifications();
    public ShipJumpPrompt getInventory();
}
