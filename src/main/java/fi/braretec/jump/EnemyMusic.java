/*
 * Plays an idle or a battle track for the current enemy faction and switches between them as map
 * triggers fire. setEnemy fades the current music out, and EnemyMusicCallback then starts the idle
 * track and sets active. refresh starts playback directly. While active, entering a sector or a
 * ship spawning or dying checks again whether the active ship's owner has any enemies and
 * cross-fades to the matching track. The active and music fields are volatile and are written both
 * here and by the fade callback.
 */
package fi.braretec.jump;

import com.badlogic.gdx.audio.Music;

import fi.braretec.framework.MusicManager;
import fi.braretec.framework.Settings2;
import fi.braretec.jump.data.Maps$TriggerType;
import fi.braretec.jump.library.MapParameters;
import fi.braretec.jump.map.TriggerListener;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.map.JumpSector;

public final class EnemyMusic implements TriggerListener {

    /**
     * Null until setEnemy runs; both name methods switch on it, so calling them or refresh before
     * then throws NullPointerException.
     */
    private MapParameters.Enemy enemy;
    volatile boolean active;
    volatile Music music;

    @Override
    public final void event(Maps$TriggerType type, JumpSector sector) {
        if(type == Maps$TriggerType.onEnter) {
            this.refreshMusic();
        }
    }

    private void refreshMusic() {
        // Does nothing while inactive, so triggers during the fade-out started by setEnemy, or
        // after stop, leave the music alone.
        if(this.active) {
            float current;
            // The current track's position, or 0 before any track exists, goes to crossFade
            // together with the new track name.
            if(this.music != null) {
                current = this.music.getPosition();
            }
            else {
                current = 0f;
            }

            // Zero enemies for the active ship's owner selects the idle track; any enemy selects
            // the battle track.
            if(GameState.instance.entityManager.findEnemies(GameState.getActiveShip().owner).size == 0) {
                this.music = MusicManager.crossFade(this.idleAnimationName(), true, current, 0f);
                return;
            }

            this.music = MusicManager.crossFade(this.battleAnimationName(), true, current, 0f);
        }
    }

    public final String idleAnimationName() {
        switch(this.enemy) {
            case Celestials: {
                return "idle";
            }
            case Schillae: {
                return "schillaeIdle";
            }
            case Trolgars: {
                return "trolgarIdle";
            }
            case Unknown: {
                return "unknownIdle";
            }
            case Wanderer: {
                return "wandererIdle";
            }
            // Any enemy value not listed above falls back to the plain idle track.
            default: {
                return "idle";
            }
        }
    }

    private String battleAnimationName() {
        switch(this.enemy) {
            case Celestials: {
                return "idlebattle";
            }
            case Schillae: {
                return "schillaeBattle";
            }
            case Trolgars: {
                return "trolgarBattle";
            }
            case Unknown: {
                return "unknownBattle";
            }
            case Wanderer: {
                return "wandererBattle";
            }
            default: {
                return "idlebattle";
            }
        }
    }

    @Override
    public final void event(Maps$TriggerType type, SpaceShip ship) {
        if(type == Maps$TriggerType.onDeath || type == Maps$TriggerType.onSpawn) {
            this.refreshMusic();
        }
    }

    @Override
    public final void event(Maps$TriggerType type, Targetable target) {
    }

    /**
     * Marks the player inactive before starting a fade-out with a 1f argument; the callback turns
     * it back on when the fade finishes.
     */
    public final void setEnemy(MapParameters.Enemy enemy) {
        this.enemy = enemy;
        this.active = false;
        MusicManager.fadeOut(1f, new EnemyMusicCallback(this));
    }

    public final void stop() {
        this.active = false;
    }

    /**
     * With music disabled this stops all music and leaves active as it was.
     */
    public final void refresh() {
        if(!Settings2.musicEnabled) {
            MusicManager.stop();
            return;
        }

        this.active = true;
        if(GameState.instance.entityManager.findEnemies(GameState.getActiveShip().owner).size == 0) {
            this.music = MusicManager.playFadeIn(this.idleAnimationName(), true, 0.1f);
            return;
        }

        this.music = MusicManager.playFadeIn(this.battleAnimationName(), true, 0.1f);
    }

    /**
     * Starts the looping menu track only when it is not already playing, so repeated calls skip
     * play.
     */
    public static void playMenuMusic() {
        if(!MusicManager.isPlaying("menu")) {
            MusicManager.play("menu", true);
        }
    }
}
