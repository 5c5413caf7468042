/*
 * HUD box for one ship of the fleet. It holds a portrait widget, a frame that turns red at low
 * health, a selection outline and a star on the active ship. Beside the frame sit engineering,
 * repair and teleport buttons, and above it a row with one HangarButton per hangar. Clicks on the
 * portrait change the shared selector, and entryChanged keeps the outline in step with selection
 * changes made elsewhere. setScale and setPosition lay out the frame, buttons and hangar row from
 * the frame size, so scale should be set before position. onHudButton enables or greys out the
 * engineering and repair buttons when the inventory HUD button changes.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.graphics.ShapeRenderer;
import fi.braretec.framework.screen.ActorGroup;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.GameState;
import fi.braretec.jump.hud.DesktopHud.JumpKeys;
import fi.braretec.jump.hud.JumpHud.HudButton;
import fi.braretec.jump.txts.Texts;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ShapeDrawable;
import fi.braretec.space.entities.ShieldBar;
import fi.braretec.space.entities.ShipView;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.CooldownModule;
import fi.braretec.space.items.Hangar;

import java.util.Iterator;

public final class ShipPanel extends HudBoxElement implements SelectionListener {
    BasicShip ship;
    final DesktopHud hud;
    /**
     * One HangarButton per hangar, in hangar index order. That order sets their left-to-right
     * place in the row.
     */
    Array<HudWidget> hangarButtons;
    Widget repairButton;
    Widget engineeringButton;
    Widget teleportButton;
    /**
     * Set only when the ship had a special item at construction, which is when the teleport button
     * was added to the stage.
     */
    boolean teleportEnabled;
    private ShipView shipView;
    private Color disabledColor;
    private FrameAnimation flagshipStar;
    private float starX;
    private float starY;
    private NinePatchFrame selectBox;

    public ShipPanel(DesktopHud h, BasicShip basicShip, ActorGroup stage, int slot) {
        this.hud = h;
        this.ship = basicShip;
        ShipView v = new ShipView(basicShip);
        v.reset();
        shipView = v;
        // Only the active ship gets the star. It stays null for the others, and draw skips it
        // then.
        if (basicShip == GameState.getActiveShip()) {
            flagshipStar = Game.audio.getAnimation("flagshipStar", false);
        }
        frame = Game.audio.getNinePatch("ingameShipBox1");
        selectBox = Game.audio.getNinePatch("unitSelectPC");
        panel = new Widget(0, 0, shipView.animation);
        this.panel.setClickListener(this);
        stage.addActor(this.panel);
        panel.setRotation(0.0f);
        // Slot 2 and 3 pick their own hotkey; any other slot number labels the portrait with the
        // Ship1 key.
        JumpKeys key = JumpKeys.Ship1;
        if (slot == 2) {
            key = JumpKeys.Ship2;
        }
        if (slot == 3) {
            key = JumpKeys.Ship3;
        }
        String shipLabel = Texts.numberToText(1370);
        panel.setLabel(shipLabel + Texts.keysSuffix(key));
        hangarButtons = new Array<>();
        // Asks for hangars at index 0, 1, 2 and so on and stops at the first null, so a hangar
        // after a gap is not given a button.
        Hangar hangar = basicShip.getHangar(0);
        int p = 1;
        while (hangar != null) {
            hangarButtons.add(new HangarButton(h, hangar, stage));
            hangar = basicShip.getHangar(p);
            p++;
        }
        repairButton = new Widget(0.0f, 0.0f, "ingameRepairButton");
        repairButton.loadAnimation();
        String repairLabel = Texts.numberToText(1330);
        repairButton.setLabel(repairLabel + Texts.keysSuffix(JumpKeys.Repair));
        repairButton.setClickListener(new PanelRepairClickListener(this, h));
        engineeringButton = new Widget(0.0f, 0.0f, "ingameEngineeringButton");
        engineeringButton.loadAnimation();
        String engineeringLabel = Texts.numberToText(1329);
        engineeringButton.setLabel(engineeringLabel + Texts.keysSuffix(JumpKeys.OpenInv));
        engineeringButton.setClickListener(new ShipSelectListener(this, h));
        teleportButton = new Widget(0.0f, 0.0f, "ingameTeleportButton");
        teleportButton.loadAnimation();
        String teleportLabel = Texts.numberToText(1360);
        teleportButton.setLabel(teleportLabel + Texts.keysSuffix(JumpKeys.Teleport));
        teleportButton.setClickListener(new TeleportClickListener(this, h));
        stage.addActor(engineeringButton);
        stage.addActor(repairButton);
        // The teleport button is added to the stage only when the ship has a special item at
        // construction.
        if (basicShip.hasSpecialItem()) {
            stage.addActor(teleportButton);
            teleportEnabled = true;
        }
        disabledColor = ColorPalette.makeColor(242, 48, 48, 255);
        // Replaces the inherited normal colour; draw uses it for the frame.
        normalColor = ColorPalette.makeColor(12, 158, 242, 255);
        shipView.animation.setFlipped(false);
    }


    @Override
    public final void clicked() {
        // AddSelection adds this ship to the selection, RemoveSelection removes it, and a plain
        // click makes this ship the only one selected. The add paths cast ship to SpaceShip, so
        // the panel's ship must be one.
        if (JumpKeys.AddSelection.isPressed()) {
            hud.selector.addShip((SpaceShip) ship);
        } else if (JumpKeys.RemoveSelection.isPressed()) {
            hud.selector.removeSelected(ship);
        } else {
            hud.selector.clear();
            hud.selector.addShip((SpaceShip) ship);
        }
        // The outline follows the selector's actual state after the change, not the kind of click.
        super.setSelected(hud.selector.isSelected(ship));
    }

    @Override
    public final void update(float deltaTime) {
        super.update(deltaTime);
        if (ship.hasSpecialItem()) {
            CooldownModule item = ship.getSpecialItem();
            // A missing or not-ready special item greys the teleport button to half brightness and
            // half alpha and stops its animation loop.
            if (item == null || !item.isReady()) {
                teleportButton.setLooping(false);
                teleportButton.setTint(0.5f, 0.5f, 0.5f, 0.5f);
            } else {
                teleportButton.setLooping(true);
                teleportButton.setTinted(false);
            }
        }
    }

    @Override
    public final void draw(SpriteBatch spriteBatch) {
        spriteBatch.setColor(normalColor);
        frame.draw(spriteBatch);
        float maxHealth = ship.getMaxHealth();
        // Tint the frame red when the ship is below 30% health
        if (ship.getHealth() / maxHealth < 0.3f) {
            spriteBatch.setColor(disabledColor);
            frame.draw(spriteBatch);
        }
        if (selected) {
            spriteBatch.setColor(selectedColor);
            selectBox.draw(spriteBatch);
        }
        if (flagshipStar != null) {
            spriteBatch.setPackedColor(PartGroup.WHITE_BITS);
            flagshipStar.draw(0.0f, starX, starY, spriteBatch);
        }
        panel.setVisibleFlag(true);
        // The portrait sits 10 × scale above the box centre.
        panel.drawWithOffset(0.0f, 10.0f * scale, spriteBatch);
        panel.setVisibleFlag(false);
        engineeringButton.setVisibleFlag(true);
        repairButton.setVisibleFlag(true);
        engineeringButton.draw(spriteBatch);
        repairButton.draw(spriteBatch);
        // The teleport button is drawn only while the ship has a special item, so it appears or
        // disappears as that changes.
        if (ship.hasSpecialItem()) {
            teleportButton.setVisibleFlag(true);
            teleportButton.draw(spriteBatch);
        }
        // All three buttons are hidden again after being drawn, so they are visible only during
        // this call.
        engineeringButton.setVisibleFlag(false);
        repairButton.setVisibleFlag(false);
        teleportButton.setVisibleFlag(false);
        // Hangar buttons come last, so they appear above the frame and buttons.
        Iterator<HudWidget> it = hangarButtons.iterator();
        while (it.hasNext()) {
            HudWidget b = it.next();
            b.draw(spriteBatch);
        }
        shipView.animation.setFlipped(false);
    }

    @Override
    public final void drawShapes(ShapeRenderer renderer) {
        super.drawShapes(renderer);
        ShapeDrawable overlay = ship.getOverlay();
        // Only a ShieldBar overlay is drawn. It is placed at the frame's bottom edge raised by 10
        // × scale: with posY 300, a 128 frame height and scale 1 it lands at 300 - 64 + 10 = 246.
        if (overlay != null && (overlay instanceof ShieldBar)) {
            ((ShieldBar) overlay).draw(renderer, posX, (posY - (frame.getFrameHeight() / 2.0f)) + (10.0f * scale), scale);
        }
    }

    @Override
    public final void setScale(float s) {
        super.setScale(s);
        // The ship view is clamped to 100 × s, and the portrait widget then takes whatever scale
        // the view settles on.
        shipView.clampScale(100.0f * s);
        panel.setScale(shipView.scale, shipView.scale);
        frame.setFrameSize(128.0f * s, 128.0f * s);
        selectBox.setFrameSize(128.0f * s, 128.0f * s);
        Iterator<HudWidget> it = hangarButtons.iterator();
        while (it.hasNext()) {
            it.next().setScale(s);
        }
        // Sizes from the frame width of the repair icon, and the engineering button gets the same
        // factor. Both end up 32 × s units wide, assuming their frames are the same width.
        float animHeight = repairButton.getAnimation().getFrameWidth(0.0f);
        float dim = (32.0f / animHeight) * s;
        repairButton.setScale(dim, dim);
        engineeringButton.setScale(dim, dim);
    }

    @Override
    public final void setPosition(float xx, float yy) {
        super.setPosition(xx, yy);
        selectBox.setOffsetF(xx, yy);
        // Buttons form a column just right of the frame: with a 128 frame and scale 1, rx = 80, ry
        // = 48 and spacing = 32. That puts engineering at (x+80, y+48), repair at (x+80, y+16) and
        // teleport at (x+80, y-16).
        float rx = (frame.getFrameWidth() / 2.0f) + (16.0f * scale);
        float ry = (frame.getFrameHeight() / 2.0f) - (16.0f * scale);
        float spacing = frame.getFrameHeight() / 4.0f;
        engineeringButton.setPosition2(xx + rx, yy + ry);
        repairButton.setPosition2(xx + rx, (yy + ry) - spacing);
        teleportButton.setPosition2(xx + rx, (yy + ry) - (spacing * 2.0f));
        float buttonSpace = frame.getFrameWidth() / 4.0f;
        // The star sits 20 × scale in from the top-right corner, so a 128 frame at scale 1 places
        // it at (x+44, y+44).
        starX = (frame.getFrameWidth() / 2.0f) + xx + ((-20.0f) * scale);
        starY = (frame.getFrameHeight() / 2.0f) + yy + ((-20.0f) * scale);
        int i = 0;
        Iterator<HudWidget> it = hangarButtons.iterator();
        while (it.hasNext()) {
            // Hangar buttons form a row 16 × scale above the top edge, one quarter frame width
            // apart, starting near the left edge. With a 128 frame and scale 1 they sit at x-48,
            // x-16, x+16 and x+48, at height y+80.
            it.next().setPosition(((xx - (2.0f * buttonSpace)) + (16.0f * scale)) + (buttonSpace * ((float) i)), (yy + (frame.getFrameHeight() / 2.0f)) + (16.0f * scale));
            i++;
        }
    }

    @Override
    public final void addTo(ActorGroup stage) {
        super.addTo(stage);
        // Each hangar button is passed the stage as well.
        Iterator<HudWidget> it = hangarButtons.iterator();
        while (it.hasNext()) {
            it.next().addTo(stage);
        }
        stage.removeActor(repairButton);
        stage.removeActor(engineeringButton);
        stage.removeActor(teleportButton);
    }

    public final void onHudButton(HudButton button) {
        // Only the Inv button is handled. When it is off stage, both buttons are greyed out and
        // blocked from clicks.
        if (button == HudButton.Inv) {
            engineeringButton.setClickBlocked(!button.getOnStage());
            repairButton.setClickBlocked(!button.getOnStage());
            if (button.getOnStage()) {
                engineeringButton.setTinted(false);
                engineeringButton.setLooping(true);
                // On stage, repair is enabled only while getFreeCapacity(false) is above 0.
                // Otherwise it stays greyed out, though it is not click-blocked.
                if (ship.getFreeCapacity(false) > 0) {
                    repairButton.setTinted(false);
                    repairButton.setLooping(true);
                    return;
                }
                repairButton.setLooping(false);
                repairButton.setTint(0.5f, 0.5f, 0.5f, 1.0f);
                return;
            }
            repairButton.setLooping(false);
            repairButton.setTint(0.5f, 0.5f, 0.5f, 1.0f);
            engineeringButton.setLooping(false);
            engineeringButton.setTint(0.5f, 0.5f, 0.5f, 1.0f);
        }
    }

    @Override
    public final void entryChanged(SpaceShip u, boolean select) {
        // Selection changes for other ships are ignored. For this ship the outline takes the new
        // state.
        if (u == ship) {
            super.setSelected(select);
        }
    }
}
