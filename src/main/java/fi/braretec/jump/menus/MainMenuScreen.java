/*
 * Runs the main menu. The first onShow builds a bone animation and wires each named object in it
 * ("play", "flag", "info", "google", "music", "sound") to a small listener that keeps a reference
 * back to this screen; later shows only reset that animation. Each update advances the animation
 * by a clamped step and then calls hide(). Once the intro has finished, hide() places the extra
 * cloud-save and sign-out widgets and keeps the play-services icon in step with the sign-in state.
 * The listeners share state through package fields such as suppressSound, the button widgets and
 * flagIcon.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.MusicManager;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.BoneAnimationPlayer;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.input.BaseInputProcessor;
import fi.braretec.framework.input.PcInput;
import fi.braretec.framework.loader.ScreenLoader;
import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.ClickListener;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameSounds;
import fi.braretec.jump.EnemyMusic;
import fi.braretec.jump.JumpAchievements;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.MouseCursor;
import fi.braretec.jump.SideRegistry;
import fi.braretec.jump.hud.DesktopHud;
import fi.braretec.jump.map.RandomMapStuff;
import fi.braretec.shared.Services.FileIndex;
import fi.braretec.shared.Services.RemoteConfig;

public class MainMenuScreen extends BaseScreen {
    /**
     * These are kept as fields so the toggle listeners can attach the same listener to each
     * replacement button widget they create.
     */
    final ClickListener soundListener;
    final ClickListener musicListener;
    protected BoneAnimationPlayer menuAnimation;
    protected Widget soundButton;
    protected Widget musicButton;
    protected Widget cloudSaveButton;
    protected Widget googleLogOutButton;
    protected FrameAnimation googleIcon;
    protected ScreenLoader assetLoader;
    protected FrameAnimation flagIcon;
    /**
     * Built once in the constructor and handed to every new ScreenLoader that onShow creates.
     */
    protected PlayButtonListener inputHandler2;
    /**
     * While true, the toggle listeners skip the music pause or resume and the click sound.
     */
    protected boolean suppressSound;
    protected Widget flagButton;
    protected Widget infoButton;
    protected Widget playButton;
    /**
     * Menu layout values are computed in onShow; menuOffsetY keeps its earlier value (0 at first)
     * unless fullscreen sets it.
     */
    protected float menuWidth;
    protected float menuY;
    protected float menuOffsetX;
    protected float menuOffsetY;
    /**
     * Set to false at the start of onShow and to true in onHide.
     */
    protected boolean loaded;
    protected RemoteConfig promoServices;
    protected FileIndex cloudServices;
    /**
     * Volatile because PromoLoader writes it from the task that onShow submits.
     */
    protected volatile String promoText;

    public MainMenuScreen() {
        this.soundListener = new SoundToggleListener(this);
        this.musicListener = new MusicToggleListener(this);
        this.inputHandler2 = new PlayButtonListener(this, (byte)0);
    }

    @Override
    public final void onBack() {
        // While a transition is running, the back action goes to the child screen and not to the
        // menu.
        if (this.transitioning) {
            this.childScreen.onBack();
            return;
        }
        // Outside editor mode, back on the menu quits the game; in editor mode it is ignored.
        if (!JumpGame.editorMode) {
            Game.getInstance().quit();
        }
    }

    @Override
    protected final void onTouchDown(final float x, final float y, final int pointer, final int button) {
    }

    @Override
    protected final void onTouchDragged(final float x, final float y, final int pointer) {
    }

    @Override
    protected final void onTouchUp(final float x, final float y, final int pointer, final int button) {
    }

    @Override
    protected final void onHide() {
        // Takes the loader's screen widget and the menu animation off the stage, so the next
        // onShow starts from a clean stage.
        this.loaded = true;
        this.removeActorFromStack(this.assetLoader.getScreen());
        this.menuAnimation.removeFromStage(this.getStage());
    }

    @Override
    protected void update(float time) {
        // Caps the step at 0.032 s, so a 0.1 s hitch advances the animation by only 0.032 s.
        if (time >= 0.032f) {
            time = 0.032f;
        }
        this.menuAnimation.update(time);
        // Publishes the same step through PartGroup's static time field.
        PartGroup.time = time;
        RandomMapStuff.loadFirstPendingCandidate();
        // Called on every frame, so the placement of the extra buttons and the icon swap follow
        // the current state without a separate event.
        this.hide();
    }

    @Override
    public void render() {
        final SpriteBatch spriteBatch = renderer.begin();
        // The animation is drawn before the stage actors, so the buttons that are added appear on
        // top of it.
        this.menuAnimation.draw(spriteBatch);
        this.drawActors();
        renderer.batch.end();
    }

    @Override
    protected void onShow() {
        // In editor mode, the PcInput handler is taken out of the game input, wrapped in a
        // MouseCursor and installed as cursor listener, HUD cursor and screen input handler, and
        // the input is registered as a shutdown task.
        BaseScreen.requestsEnabled = false;
        if (JumpGame.editorMode) {
            SideRegistry.useCustomSides = false;
            final BaseInputProcessor holder = Game.getInstance().getInputHandler();
            if (holder instanceof PcInput) {
                final PcInput input = (PcInput)holder;
                Game.getInstance().removeInput(input);
                final MouseCursor cursor = new MouseCursor(input);
                input.setCursorListener(cursor);
                Game.getInstance().addShutdownTask(input);
                DesktopHud.instance.setCursor(cursor);
                BaseScreen.setInputHandler(cursor);
            }
        }
        RandomMapStuff.initCandidates();
        this.loaded = false;
        // Clearing the stage drops any widgets left from an earlier show before the menu is
        // rebuilt or reset.
        this.getStage().clear();
        this.flagIcon = getLanguageIcon();
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GameSounds.loadAll();
        // Music that is already playing is left alone, so coming back from a child screen does not
        // restart it.
        if (!MusicManager.isPlaying("menu")) {
            MusicManager.play("menu", true);
        }
        // For fullscreen with halfWidth 960 and height 1080: offsetX = 320 and menuWidth = 640 +
        // 320 = 960; with (1080 - 720) / 2 = 180 as offsetY, menuY = 370.
        this.menuWidth = Settings2.halfWidth + Settings2.screenOffsetX;
        if (JumpGame.fullscreen) {
            this.menuWidth = 640.0f;
            this.menuOffsetX = Settings2.halfWidth - 640.0f;
            this.menuOffsetY = (Settings2.height - 720) / 2;
            this.menuWidth += this.menuOffsetX;
        }
        this.menuY = this.menuOffsetY + 190.0f;
        // The animation and its listeners are built only on the first show, because later shows
        // reuse the same player.
        if (this.menuAnimation == null) {
            this.menuAnimation = new BoneAnimationPlayer("mainMenu", this.menuWidth, this.menuY);
            this.menuAnimation.setStage(this.getStage());
            this.menuAnimation.addListener(new MapResetListener(this));
            this.playButton = this.menuAnimation.getObject("play");
            this.playButton.setClickListener(new PlayListener(this));
            this.flagButton = this.menuAnimation.getObject("flag");
            this.flagButton.setAttachment(new FlagAnimationListener(this));
            this.flagButton.setClickListener(new HelpListener(this));
            this.infoButton = this.menuAnimation.getObject("info");
            this.infoButton.setClickListener(new AboutListener(this));
            final Widget googleButton = this.menuAnimation.getObject("google");
            googleButton.setClickListener(new GoogleAchievementsListener(this));
            FrameAnimation playServicesIcon;
            // The icon is picked from the sign-in state at build time; hide() swaps
            // it again every frame when not on Android.
            if (JumpGame.androidEnabled) {
                playServicesIcon = Game.audio.getAnimation("achievementIcon1", true);
            }
            else {
                final boolean usePlayServices = JumpGame.saveGame.achieve.playServices != null;
                if (usePlayServices) {
                    final boolean connected = JumpGame.saveGame.achieve.playServices.isEmpty();
                    if (!connected) {
                        playServicesIcon = Game.audio.getAnimation("googleIcon", true);
                    }
                    else {
                        playServicesIcon = Game.audio.getAnimation("googleAchievemtIcon", true);
                    }
                }
                else {
                    playServicesIcon = Game.audio.getAnimation("googleAchievemtIcon", true);
                }
            }
            this.googleIcon = playServicesIcon;
            googleButton.setAttachment(new GoogleIconAnimationListener(this));
            // These two widgets are not part of the animation; hide() positions them and adds them
            // once the intro has finished.
            this.googleLogOutButton = new Widget(0.0f, 0.0f, "googleLogOut");
            this.googleLogOutButton.setClickListener(new SignOutListener(this));
            this.cloudSaveButton = new Widget(0.0f, 0.0f, "cloudsaveButton");
            this.cloudSaveButton.setClickListener(new CloudSaveListener(this));
            this.musicButton = this.menuAnimation.getObject("music");
            this.musicButton.setClickListener(this.musicListener);
            this.soundButton = this.menuAnimation.getObject("sound");
            this.soundButton.setClickListener(this.soundListener);
            // In editor mode the button graphics are not synced to the sound settings when the
            // animation finishes.
            if (!JumpGame.editorMode) {
                this.menuAnimation.addListener(new InitialSoundSyncListener(this));
            }
        }
        else {
            // Later shows restart the existing animation and take it off the stage instead of
            // building it again.
            this.menuAnimation.reset();
            this.menuAnimation.removeFromStage(this.getStage());
        }
        // A new loader is made on every show, and it must exist before PromoLoader is submitted on
        // the next lines, because that task queues downloads on it.
        this.assetLoader = new ScreenLoader(this.inputHandler2);
        EnemyMusic.playMenuMusic();
        Game.submit(new PromoLoader(this));
        // If the setting is on and play services exist, clear() is called on them on every show.
        if (Settings2.googlePlusEnabled && JumpAchievements.playServices != null) {
            JumpAchievements.playServices.clear();
        }
    }

    /**
     * Pushes a CloudAccountScreen as a child of the menu with dialog id -1.
     */
    protected final void showCloudScreen(final boolean isNew) {
        this.pushScreen("", -1, new CloudAccountScreen(isNew));
    }

    @Override
    protected final void onDialogResult(final boolean result, final int id) {
        // The flag is refreshed on any dialog result, so returning from a child picks up a changed
        // locale.
        this.flagIcon = getLanguageIcon();
        // 1039 is the id that SignOutListener gives its question dialog; with a positive answer
        // while isEmpty() is true, next() is called and the sign-out button is taken off the
        // stage.
        if (id == 1039 && result) {
            final boolean loggedIn = JumpGame.saveGame.achieve.playServices.isEmpty();
            if (loggedIn) {
                JumpGame.saveGame.achieve.playServices.next();
                this.removeActorFromStack(this.googleLogOutButton);
            }
        }
    }

    public static FrameAnimation getLanguageIcon() {
        // Any locale without a case below keeps the English flag.
        String name = "english1";
        switch (Game.getLocale()) {
            case FI: {
                name = "finnish1";
                break;
            }
            case DE: {
                name = "german1";
                break;
            }
            case FR: {
                name = "french1";
                break;
            }
            case IT: {
                name = "italian1";
                break;
            }
            case RU: {
                name = "russian1";
                break;
            }
            case SV: {
                name = "swedish1";
                break;
            }
            case NO: {
                name = "norwegian1";
                break;
            }
            case NL: {
                name = "dutch1";
                break;
            }
            case DA: {
                name = "danish1";
                break;
            }
            case ES: {
                name = "spanish1";
                break;
            }
            case PT: {
                name = "portugese1";
                break;
            }
        }
        final FrameAnimation flag = Game.audio.getAnimation(name, true);
        return flag;
    }

    @Override
    public final void hide() {
        // Runs only after the intro animation has finished and outside editor mode; both positions
        // are taken from the animated objects, so each button stays lined up with them.
        if (this.menuAnimation.isFinished() && !JumpGame.editorMode) {
            final Widget google = this.menuAnimation.getObject("google");
            final Widget info = this.menuAnimation.getObject("info");
            final Widget sound = this.menuAnimation.getObject("sound");
            if (google != null && info != null) {
                // The sign-out button sits 70 units above the "google" object, in line with
                // "info"; the cloud-save button shares that height, in line with "sound".
                this.googleLogOutButton.setPosition2(info.getX(), google.getY() + 70.0f);
                if (sound != null) {
                    this.cloudSaveButton.setPosition2(sound.getX(), this.googleLogOutButton.getY());
                }
            }
            // addActorToStack is called on every frame once the intro is done, not only the first
            // time.
            this.addActorToStack(this.cloudSaveButton);
        }
        // Off Android, the icon follows isEmpty(): not empty gives "googleIcon", empty gives
        // "googleAchievemtIcon".
        if (!JumpGame.androidEnabled && JumpGame.saveGame != null && JumpGame.saveGame.achieve.playServices != null) {
            if (!JumpGame.saveGame.achieve.playServices.isEmpty()) {
                this.googleIcon = Game.audio.getAnimation("googleIcon", true);
            }
            else {
                this.googleIcon = Game.audio.getAnimation("googleAchievemtIcon", true);
                // contains(…, true) compares by identity, so the sign-out button is added only if
                // that same widget is not already on the stage.
                if (this.menuAnimation.isFinished() && !JumpGame.editorMode && !this.stage.getActors().contains(this.googleLogOutButton, true)) {
                    this.addActorToStack(this.googleLogOutButton);
                }
            }
        }
    }
}
