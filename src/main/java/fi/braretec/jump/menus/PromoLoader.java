/*
 * Runs as a task submitted from MainMenuScreen.onShow and loads the remote settings that control a
 * promo. It creates the two service objects on the first run and refreshes them later. When the
 * "promo" setting is on, it queues the image downloads and reads the text. If the promo is allowed
 * to show on start, it waits for the menu intro and then posts PromoShowRunnable to the render
 * thread.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.Gdx;

import fi.braretec.framework.Game;
import fi.braretec.framework.loader.ImageDownloader;
import fi.braretec.jump.JumpGame;
import fi.braretec.shared.Services.FileIndex;
import fi.braretec.shared.Services.RemoteConfig;
import fi.braretec.shared.Services.SettingValue;

import java.util.Map;
import java.util.concurrent.Callable;

final class PromoLoader implements Callable {
    final MainMenuScreen owner;

    PromoLoader(final MainMenuScreen menuScreen) {
        this.owner = menuScreen;
    }

    @Override
    public final Object call() throws InterruptedException {
        // The first run creates both service objects; later runs reuse them.
        if (this.owner.cloudServices == null) {
            this.owner.promoServices = new RemoteConfig("YOUR_APP_ID", "YOUR_APP_SECRET");
            this.owner.cloudServices = new FileIndex("YOUR_APP_ID", "YOUR_APP_SECRET");
        }
        else if (System.currentTimeMillis() - this.owner.cloudServices.getLastUpdated() > 900000L) {
            this.owner.cloudServices.refresh();
            this.owner.promoServices.refresh();
        }
        if (Game.debug) {
            for (final Map.Entry entry : this.owner.promoServices.getEntries()) {
                System.out.println("Setting key:" + (String) entry.getKey() + " value:" + ((SettingValue) entry.getValue()).value + " " + ((SettingValue) entry.getValue()).type);
            }
        }
        // Without a "promo" setting the promo is treated as off; the login note is copied in
        // either case.
        final boolean promoEnabled = this.owner.promoServices.getBoolean("promo", false);
        CloudAccountScreen.pendingMessage = (String) this.owner.promoServices.getValue("loginNote");
        if (promoEnabled) {
            PromoPopup.loadPromoConfig(this.owner.promoServices);
            String key = "promoIcon";
            if (JumpGame.editorMode) {
                key = "promoIconPc";
            }
            // Editor mode uses the "Pc" key variants for the icon, the picture and the text.
            final ImageDownloader downloader = new ImageDownloader("promoIcon.png", this.owner.cloudServices.getFilePath(key));
            if (Game.debug) {
                System.out.println("getting promoIcon img:" + this.owner.cloudServices.getFilePath("promoIcon"));
            }
            // The icon download is queued on the menu's assetLoader, so onShow has to create that
            // loader before this task is submitted.
            this.owner.assetLoader.load(downloader);
            key = (JumpGame.editorMode ? "promoPicPc" : "promopic");
            PromoPopup.loadingAnimationSource = new ImageDownloader("promo.png", this.owner.cloudServices.getFilePath(key));
            if (Game.debug) {
                System.out.println("getting promopic img:" + this.owner.cloudServices.getFilePath("promopic"));
            }
            key = (JumpGame.editorMode ? "promoTextPc" : "promoTxt");
            this.owner.promoText = (String) this.owner.promoServices.getValue(key);
            if (this.owner.promoText != null) {
                // A backslash in the remote text becomes a line break.
                this.owner.promoText = this.owner.promoText.replace('\\', '\n');
            }
            final int times = this.owner.promoServices.getInt("showOnStartTimes", 0);
            if (times > 0) {
                int hash = 0;
                if (this.owner.promoText != null) {
                    hash = this.owner.promoText.hashCode();
                }
                // Polls every 10 ms until the menu intro has finished, so the promo never appears
                // over the running animation.
                while (!this.owner.menuAnimation.isFinished()) {
                    Thread.sleep(10L);
                }
                // The show counter is reset whenever the promo text changes.
                hash = Math.abs(hash);
                // The cache keeps the last text hash under "v" and a show count under "shown"; a
                // new hash starts the count again at 0.
                final int v = Game.getInstance().getCache().getInt("hash", "v");
                if (v != hash) {
                    Game.getInstance().getCache().putString("hash", "shown", "0");
                    Game.getInstance().getCache().putString("hash", "v", Integer.toString(hash));
                }
                int count = Game.getInstance().getCache().getInt("hash", "shown");
                // With showOnStartTimes = 3, the count goes 0→1, 1→2, 2→3 over three starts and
                // then stops until the text changes.
                if (count < times) {
                    Game.getInstance().getCache().putString("hash", "shown", Integer.toString(++count));
                    // Showing is handed to the render thread through postRunnable.
                    Gdx.app.postRunnable(new PromoShowRunnable(this));
                }
            }
        }
        return null;
    }
}
