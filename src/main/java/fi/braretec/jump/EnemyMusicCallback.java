/*
 * Fade-out listener made by EnemyMusic.setEnemy. When the fade ends it fades in the owner's idle
 * track and marks the owner active again.
 */
package fi.braretec.jump;

import fi.braretec.framework.FadeListener;
import fi.braretec.framework.MusicManager;

final class EnemyMusicCallback implements FadeListener {

    final EnemyMusic owner;

    EnemyMusicCallback(EnemyMusic music) {
        this.owner = music;
    }

    @Override
    public final void onFadeComplete() {
        this.owner.music = MusicManager.playFadeIn(this.owner.idleAnimationName(), true, 0.1f);
        this.owner.active = true;
    }
}
