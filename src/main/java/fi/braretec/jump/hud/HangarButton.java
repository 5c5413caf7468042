/*
 * Small HUD button for one ship hangar. It shows an enabled or disabled icon that depends on the
 * hangar type and item id, and on whether auto-launch is on. A click with the Select key changes
 * the fleet selector to hold the hangar's craft, with the add and remove modifier keys taken into
 * account. A click with the Action key flips the hangar's auto-launch flag and swaps the icon to
 * match. The icon widget is added to the stage in the constructor, and ShipPanel positions, scales
 * and draws it.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.screen.ActorGroup;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.hud.DesktopHud.JumpKeys;
import fi.braretec.jump.txts.Texts;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.Hangar;

public final class HangarButton extends HudBoxElement implements SelectionListener {
    final DesktopHud hud;
    Hangar hangar;
    private FrameAnimation enabledIcon;
    private FrameAnimation disabledIcon;

    public HangarButton(DesktopHud h, Hangar fighterHangar, ActorGroup stage) {
        this.hud = h;
        this.hangar = fighterHangar;
        frame = Game.audio.getNinePatch("popupBox9");
        // Fighter icons are the default, so a hangar type not matched below still gets a fighter
        // icon.
        String enableIcon = "ingameFighterButton";
        String disableIcon = "ingameFighterButtonDisable";
        String baseType = fighterHangar.getItemId();
        switch (fighterHangar.getHangarType()) {
            case Fighter:
                enableIcon = "ingameFighterButton";
                disableIcon = "ingameFighterButtonDisable";
                // The item id alone picks a variant icon pair within each hangar type. For any
                // other id the type's standard pair stays.
                if (baseType.equals("1055")) {
                    enableIcon = "ingameGfighter";
                    disableIcon = "ingameGfighterDisabled";
                    break;
                }
                break;
            case Drone:
                enableIcon = "ingameDroneButton";
                disableIcon = "ingameDroneButtonDisable";
                if (baseType.equals("312") || baseType.equals("314")) {
                    enableIcon = "ingameRdrone";
                    disableIcon = "ingameRdroneDisabled";
                    break;
                }
                break;
            case Bomber:
                enableIcon = "ingameBomberButton";
                disableIcon = "ingameBomberButtonDisable";
                // After this branch control falls through to the break below, so it still leaves
                // the switch.
                if (baseType.equals("383")) {
                    enableIcon = "ingameMbomber";
                    disableIcon = "ingameMbomberDisabled";
                } else if (baseType.equals("1057")) {
                    enableIcon = "ingamePbomber";
                    disableIcon = "ingamePbomberDisabled";
                    break;
                }
                break;
        }
        enabledIcon = Game.audio.getAnimation(enableIcon, false);
        disabledIcon = Game.audio.getAnimation(disableIcon, false);
        // The starting icon reflects the current auto-launch flag, so a hangar that is not
        // auto-launching first appears with the disabled icon.
        FrameAnimation icon = enabledIcon;
        if (!hangar.isAutoLaunch()) {
            icon = disabledIcon;
        }
        panel = new Widget(0, 0, icon);
        this.panel.setClickListener(this);
        this.panel.loadAnimation();
        String selectText = Texts.numberToText(1334);
        String selectHint = selectText + Texts.keysSuffix(JumpKeys.Select);
        String actionText = Texts.numberToText(1335);
        // A two-line tooltip: the select hint with its key on the first line, and the action hint
        // with its key on the second.
        this.panel.setLabel(selectHint + "\n" + (actionText + Texts.keysSuffix(JumpKeys.Action)));
        stage.addActor(this.panel);
    }

    @Override
    public final void setScale(float scale) {
        super.setScale(scale);
        // Sizes from the frame width of the first frame. The icon is scaled so that this width
        // becomes 32 units times the HUD scale: a 64-unit frame at scale 1.5 gives 0.5 × 1.5 =
        // 0.75.
        float animHeight = panel.getAnimation().getFrameWidth(0.0f);
        float dim = 32.0f / animHeight;
        panel.setScale(dim * scale, dim * scale);
        frame.setFrameSize(32.0f * scale, 32.0f * scale);
    }


    @Override
    public final void draw(SpriteBatch batch) {
        // Unlike the base class, only the icon is drawn, with no frame. The widget is visible just
        // for this draw call and hidden again afterwards.
        panel.setVisibleFlag(true);
        panel.draw(batch);
        panel.setVisibleFlag(false);
    }

    @Override // SelectionListener
    public final void entryChanged(SpaceShip u, boolean a) {
        // empty
    }

    @Override // ClickListener
    public final void clicked() {
        // A click whose key cannot be found counts as a Select click.
        JumpKeys key = DesktopHud.findJumpKey(ActorGroup.pointer, true);
        if (key == null) {
            key = JumpKeys.Select;
        }

        if (key == JumpKeys.Select) {
            // Without either modifier held, the selection is replaced rather than extended.
            if (!JumpKeys.AddSelection.isPressed() && !JumpKeys.RemoveSelection.isPressed()) {
                hud.selector.clear();
            }
            for (SpaceShip sp : hangar.getFighters()) {
                // Craft are removed only when RemoveSelection is held alone. Holding both
                // modifiers, or AddSelection alone, adds them.
                if (!JumpKeys.AddSelection.isPressed() && JumpKeys.RemoveSelection.isPressed()) {
                    hud.selector.removeSelected(sp);
                } else {
                    hud.selector.addShip(sp);
                }
            }
        } else if (key == JumpKeys.Action) {
            // Toggles auto-launch and keeps the icon in step with the new flag.
            if (hangar.isAutoLaunch()) {
                hangar.setAutoLaunch(false);
                panel.setAnimation(disabledIcon);
            } else {
                hangar.setAutoLaunch(true);
                panel.setAnimation(enabledIcon);
            }
        }
    }
}
