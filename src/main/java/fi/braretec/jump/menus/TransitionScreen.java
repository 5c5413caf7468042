/*
 * Shows the jump between two maps. On show it increments the run's map count, then either posts a
 * reset that ends the run or generates the next map from the run seed and builds a minimap, start
 * and exit labels, a continue button and an optional round dialog. Each update advances the sector
 * renderer, the ships and the dialog, and render draws the world through the game camera before
 * the overlay. As the SelectionListener handed to the sector renderer, it hides or shows the
 * player and its escorts and arranges them in formation. Back and the continue button both leave
 * to the story state.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.ai.State;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.DiscussionEvent;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.SaveGame;
import fi.braretec.jump.SelectionListener;
import fi.braretec.jump.SideRegistry;
import fi.braretec.jump.TextLabel;
import fi.braretec.jump.data.Dialogs;
import fi.braretec.jump.data.Dialogs.Builder;
import fi.braretec.jump.data.Maps.GameMap;
import fi.braretec.jump.hud.DiscussionBubble;
import fi.braretec.jump.library.MapParameters;
import fi.braretec.jump.map.MapGenerator;
import fi.braretec.jump.txts.Texts;
import fi.braretec.space.effects.SectorRenderer;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.Fighter;
import fi.braretec.space.entities.PursuitAi;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.map.Minimap;
import fi.braretec.space.map.MinimapSector;

public final class TransitionScreen extends BaseScreen implements SelectionListener {
    private BasicShip player;
    private Array<SpaceShip> entities;
    private SectorRenderer mapRenderer;
    /**
     * Serves as the speed passed to the sector renderer, as the rotation given to ships, and as
     * the angle in degrees that the fighter formation is turned by; it is set to 30 on show.
     */
    private float transitionSpeed;
    private Renderer camera;
    private ItemLabel startLabel, exitLabel;
    private Minimap minimap;
    private String message;
    private float textHalfWidth;
    private float lineHeight;
    private BitmapFont font;
    private DiscussionEvent dialog;
    private boolean dialogShown;
    /**
     * Shift that centres a 1280 by 720 layout on a larger fullscreen display; it stays unchanged
     * when not fullscreen.
     */
    private float offsetX, offsetY;
    /**
     * Static flag shared by all instances. When it is set at show time, the run is reset instead
     * of transitioning, and ResetGameTask clears it.
     */
    public static boolean isTransitioning;
    /**
     * Loaded only in editor mode; render uses its presence to pick the framed layout.
     */
    private NinePatchFrame topicBox;

    public TransitionScreen() {
        if (JumpGame.editorMode) {
            topicBox = Game.audio.getNinePatch("topic9Box");
        }
    }

    @Override
    public void onBack() {
        exitToStory();
    }

    @Override
    protected void onHide() {
        getStage().clear();
    }

    /**
     * Draws nothing until onShow has set mapRenderer. The world is drawn through the game camera
     * and flushed before the sprite batch starts, so the overlay sits on top; the batch opened by
     * renderer.begin is closed through renderer.batch.
     */
    @Override
    public void render() {
        if (mapRenderer != null) {
            camera.prepare();
            mapRenderer.render(camera);
            player.draw(camera);
            for (SpaceShip entity : entities) {
                entity.draw(camera);
            }
            camera.flush();
            SpriteBatch batch = renderer.begin();
            if (topicBox != null) {
                batch.setPackedColor(ColorPalette.packedColor);
                topicBox.draw(batch);
            }

            minimap.draw(batch, renderer.shapes);
            exitLabel.draw(batch);
            startLabel.draw(batch);
            if (dialog != null) {
                dialog.draw(batch);
            }

            // Without a box, the message is centred on x 640 plus offset, just above y 670. With a
            // box, it is centred on the box's x offset and placed 13 units below the box's
            // vertical middle.
            if (topicBox == null) font.draw(batch, message, 640f - textHalfWidth + offsetX, 670f + lineHeight + offsetY);
            else font.draw(batch, message, topicBox.getOffsetX() - textHalfWidth, topicBox.getOffsetY() + (topicBox.getFrameHeight() / 2f) - 13);
            drawActors();
            renderer.batch.end();
        }
    }

    /**
     * Sets up the fields that render, update and the selection callbacks read.
     */
    @Override
    protected void onShow() {
        if (JumpGame.fullscreen) {
            // For example, on a 1920 by 1080 display with halfWidth 960, offsetX is 320 and
            // offsetY is 180.
            offsetX = Settings2.halfWidth - 640;
            offsetY = (Settings2.height - 720) / 2;
        }

        player = GameState.getActiveShip();

        // update map count
        JumpGame.saveGame.getGame().incrementMapCount();
        // Finished runs, a set isTransitioning flag and Training difficulty stop here. The reset
        // is posted to run later on the application thread, and none of the scene below is built.
        if (JumpGame.saveGame.getGame().allMapsFinished() || isTransitioning
                || JumpGame.saveGame.getDifficulty() == SaveGame.Diff.Training) {
            Gdx.app.postRunnable(new ResetGameTask(this));
            return;
        }

        transitionSpeed = 30f;
        camera = GameState.instance.getRenderer();

        // Adding the map count gives each map of a run its own repeatable seed: a run seed of 1000
        // at map 3 generates with 1003.
        long seed = JumpGame.saveGame.getGame().getSeed() + JumpGame.saveGame.getGame().mapCount;
        MapParameters parameters = EpisodeSelectScreen.getMapParameters();
        GameState.instance.gameMap = MapGenerator.generate(seed, parameters);

        // The button is placed 1150 plus offset across, but at a fixed y of 110 that offsetY does
        // not shift.
        Widget playButton = new Widget(1150 + offsetX, 110f, "playButton");
        playButton.setClickListener(new TransitionClickListener(this));
        addActorToStack(playButton);

        // Editor mode swaps the widget for a text label 20 units to the right that reuses its
        // click listener. Reassigning playButton lets the editor layout below move the label.
        if (JumpGame.editorMode) {
            removeActorFromStack(playButton);
            TextLabel b = new TextLabel(playButton.getX() + 20f, playButton.getY(), "OkButtonPC");
            b.setText("continue");
            b.setIcon(Game.audio.getAnimation("okIconPC", false));
            b.setClickListener(playButton.getClickListener());
            addActorToStack(b);
            playButton = b;
        }

        // Escorts are the player's hangar fighters plus its followers. Followers driven by
        // PursuitAi are set to pursue until onSelected changes that.
        if (player != null) {
            entities = player.getHangarFighters();
            Array<SpaceShip> followers = player.getFollowers();
            if (followers != null) {
                for (SpaceShip entity : followers) {
                    if (entity instanceof BasicShip) {
                        BasicShip ship = (BasicShip) entity;
                        if (ship.getAiController().peekState() instanceof PursuitAi) {
                            ((PursuitAi) ship.getAiController().peekState()).setPursuing(true);
                        }
                    }

                    entities.add(entity);
                }
            }
        }

        // The map controller must be a SectorRenderer here, otherwise the cast throws. Entering
        // the sector registers this screen as its selection listener.
        mapRenderer = (SectorRenderer) GameState.instance.mapController;
        mapRenderer.enter(transitionSpeed, null, this);

        font = JumpGame.texts.getDefaultFont(Texts.Font.Basic);
        lineHeight = JumpGame.texts.getFontSize(Texts.Font.Basic).y;

        // Endless games show only the count; other games append the four-map total, for example
        // "Transitioning To Next Map (2 / 4)".
        String suffix = JumpGame.saveGame.getGame().isEndless() ? "" : " / 4";
        message = "Transitioning To Next Map ("
                + JumpGame.saveGame.getGame().mapCount + suffix + ")";
        // Half the measured width, which render subtracts to centre the message.
        textHalfWidth = TextBounds.measure(font, message).width / 2f;

        GameMap gameMap = GameState.instance.gameMap;

        minimap = Minimap.createFromPlacements(gameMap.getPlacements(), Game.audio.getAnimation("minimapSector", true));
        minimap.setBoxVisible(true);
        minimap.setSize(330f, 330f);
        minimap.setPosition(1000f + offsetX, 450f + offsetY);
        minimap.setScale(1f);

        // A sector may be missing from the minimap, so each colour is applied only when its sector
        // is found. The same colours tint the labels below.
        Color start = ColorPalette.makeColor(164, 252, 241, 255);
        Color exit = ColorPalette.makeColor(25, 229, 78, 255);
        MinimapSector startSector = minimap.getSector(gameMap.getStartSector());
        if (startSector != null) {
            startSector.setColor(start);
        }

        MinimapSector exitSector = minimap.getSector(gameMap.getEndSector());
        if (exitSector != null) {
            exitSector.setColor(exit);
        }

        // Both labels share the sector animation as their icon, and Exit sits 35 units under
        // Start.
        float xTemp = 960f + offsetX, yTemp = 270f + offsetY;
        FrameAnimation label = Game.audio.getAnimation("minimapSector", true);
        startLabel = new ItemLabel();
        startLabel.icon = label;
        startLabel.text = "Start";
        startLabel.color = start;
        startLabel.font = font;
        startLabel.height = lineHeight;
        startLabel.x = xTemp;
        startLabel.y = yTemp;

        exitLabel = new ItemLabel();
        exitLabel.icon = label;
        exitLabel.text = "Exit";
        exitLabel.color = exit;
        exitLabel.font = font;
        exitLabel.height = lineHeight;
        exitLabel.x = xTemp;
        exitLabel.y = yTemp - 35;

        // Editor layout: the minimap moves to x 1075 and the topic box frames it, 40 wider and 115
        // taller, with the minimap's own box hidden. Both labels go on one row, Start 50 left of
        // the minimap and Exit 100 right of Start, and the button lines up with the minimap.
        if (JumpGame.editorMode) {
            minimap.setPosition(1075f + offsetX, minimap.getY());
            topicBox.setOffsetF(minimap.getX(), minimap.getY() - 6);
            topicBox.setFrameSize(minimap.getWidth() + 40f, minimap.getHeight() + 115f);
            minimap.setBoxVisible(false);

            exitLabel.y = startLabel.y;

            startLabel.x = minimap.getX();
            startLabel.x -= 50f;
            exitLabel.x = startLabel.x + 100f;
            playButton.setPosition2(minimap.getX(), playButton.getY());
        }

        // Rounds 2, 3 and 4 each get one line of text; any other round shows no dialog.
        String dialogText = null;
        if (parameters.currentRound.roundNumber == 2) {
            dialogText = JumpGame.texts.numberToText(971);
        } else if (parameters.currentRound.roundNumber == 3) {
            dialogText = JumpGame.texts.numberToText(977);
        } else if (parameters.currentRound.roundNumber == 4) {
            dialogText = JumpGame.texts.numberToText(1192);
        }

        if (dialogText != null) {
            Builder b = new Builder();
            b.addCharacter(Dialogs.Character.Geezer, dialogText, true);
            // dialogShown is reset so that update lays out the new dialog's bubble once.
            dialog = b.build();
            dialogShown = false;
        } else {
            dialog = null;
        }
    }

    /**
     * Stops the sector first, if one was entered, then changes to the story state.
     */
    void exitToStory() {
        if (mapRenderer != null) {
            mapRenderer.stopSector();
        }
        Game.getInstance().changeState("story");
    }

    @Override
    protected void onDialogResult(boolean down, int key) {
    }

    @Override
    public void hide() {
    }

    @Override
    protected void onTouchDown(float x, float y, int pointer, int button) {
    }

    @Override
    protected void onTouchDragged(float x, float y, int pointer) {
    }

    @Override
    protected void onTouchUp(float x, float y, int pointer, int button) {
    }

    /**
     * Runs only once onShow has entered a sector. PartGroup.time is a shared static set to this
     * frame's delta before anything updates, the camera is reset to the origin at scale 1 on every
     * frame, and clampTimer is called with 5 each time.
     */
    @Override
    protected void update(float delta) {
        if (mapRenderer != null) {
            PartGroup.time = delta;
            mapRenderer.update(delta);
            player.update(delta);
            for (SpaceShip entity : entities) {
                entity.update(delta);
            }
            camera.setCameraPosition(0, 0, 1f);
            mapRenderer.clampTimer(5f);

            if (dialog != null) {
                // The dialog is laid out once, at x 650 plus offset and y 100, on the first frame
                // whose current item is a DiscussionBubble; later frames only update it.
                if (!dialogShown) {
                    if (dialog.getCurrent() instanceof DiscussionBubble) {
                        DiscussionBubble db = (DiscussionBubble) dialog.getCurrent();
                        db.layout((int) (650 + offsetX), 100);
                        dialogShown = true;
                    }
                }
                dialog.update(delta);
            }
        }
    }

    /**
     * Reverse of onSelected for the player and every escort: sprites are hidden, movers enabled,
     * and each ship is rotated to transitionSpeed. It needs the player and entities set by onShow.
     */
    @Override
    public void onCancelled() {
        player.setRotation(transitionSpeed);
        player.setSpritesHidden(true);
        player.getShipMover().setEnabled(true);
        for (SpaceShip entity : entities) {
            entity.setRotation(transitionSpeed);
            entity.setSpritesHidden(true);
            entity.getShipMover().setEnabled(true);
        }
    }

    /**
     * Shows the ships and disables their movers, setting each mover to the origin and then to the
     * ship's position. Pursuing escorts switch from the forced pursuit of onShow to
     * SideRegistry.useCustomSides.
     */
    @Override
    public void onSelected() {
        player.setSpritesHidden(false);
        player.getShipMover().setEnabled(false);
        player.getShipMover().setPosition(0f, 0f);
        player.getShipMover().setPosition(player.getX(), player.getY());
        for (SpaceShip entity : entities) {
            entity.setSpritesHidden(false);
            entity.getShipMover().setEnabled(false);
            if (entity instanceof BasicShip) {
                BasicShip ship = (BasicShip) entity;
                if (ship.getAiController().peekState() instanceof PursuitAi) {
                    ((PursuitAi) ship.getAiController().peekState())
                            .setPursuing(SideRegistry.useCustomSides);
                }
            }
        }
    }

    /**
     * Pins the player at (-150, 50) on every call and places the escorts. Fighters go on a grid
     * turned by transitionSpeed degrees; other BasicShips with a pending PursuitAi go to that AI's
     * target and take the player's rotation.
     */
    @Override
    public void onUpdate() {
        float speed = this.transitionSpeed;

        float iconY = 50f;
        float iconX = -150f;
        player.setPosition(iconX, iconY);
        player.getShipMover().setTarget(iconX, iconY);
        // fighters are staggered behind the player, alternating above and below
        int i = 0;
        float x = 100f, y;
        // Before rotation, the fighter offsets run (100,0), (50,-75), (50,80), (0,-85), (0,90),
        // (-50,-95). x steps down 50 after each even index, y grows 5 per index, and ships that
        // are not fighters do not advance the index.
        for (SpaceShip e : entities) {
            if (e instanceof Fighter) {
                GeometryUtils.tmp.x = x;
                if (i == 0) {
                    y = 0f;
                    x -= 50f;
                } else {
                    if (i % 2 == 0) {
                        x -= 50f;
                        y = 70f + (i * 5f);
                    } else {
                        y = -70f - (i * 5f);
                    }
                }
                i++;
                GeometryUtils.tmp.y = y;
                // GeometryUtils.tmp is a shared static vector reused for each fighter, so both its
                // x and y are set before it is rotated about the origin.
                GeometryUtils.tmp.rotateDeg(speed);
                e.setPosition(GeometryUtils.tmp.x + iconX, GeometryUtils.tmp.y + iconY);
            } else if (e instanceof BasicShip) {
                State<SpaceShip> ai = e.getPendingAi();
                if (ai instanceof PursuitAi) {
                    PursuitAi aiContext = (PursuitAi) ai;
                    aiContext.updateTarget();
                    e.setPosition(aiContext.targetX, aiContext.targetY);
                    e.setRotation(player.getRotation());
                }
            }
        }
    }
}
