/*
 * Draws the current sector's generated background and hazard and plays the star field transition
 * between sectors. setSector regenerates the background from its seed and picks a hazard by sector
 * type; enter starts a boost, and update runs the star field until it stops, then tells the
 * listener the sector was selected. While a background is generated, the "bgColors" property is
 * listened to so that SectorView.worldColor becomes a pale tint of it. update also folds camera
 * movement into projection and drives focus fades of the renderer camera.
 */
package fi.braretec.space.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Matrix4;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.animation.gen.ColorProperty;
import fi.braretec.framework.animation.gen.GenData;
import fi.braretec.framework.animation.gen.Group;
import fi.braretec.framework.animation.gen.Property;
import fi.braretec.framework.animation.gen.ValueListener;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.graphics.ShapeRenderer;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.MapController;
import fi.braretec.jump.SelectionListener;
import fi.braretec.jump.map.SectorView;
import fi.braretec.space.map.JumpSector;
import fi.braretec.utils.ColorConverter;
import fi.braretec.utils.HsvColor;
import fi.braretec.utils.RgbColor;

/**
 * Renders sectors and the transitions between them.
 */
public final class SectorRenderer implements ValueListener, MapController {

    /**
     * When true, render skips the dimming overlay during transitions.
     */
    public static boolean tintDisabled = false;

    /**
     * Screen-sized orthographic matrix that update translates so background drawing follows the
     * camera; offsetX and offsetY hold the camera position already folded in.
     */
    private Matrix4 projection;
    private float offsetX;
    private float offsetY;
    private boolean transitioning;
    private SelectionListener listener;

    private Group background;
    private String bgName;
    private GenData bgLoader;

    /**
     * Start and end of a focus fade: the R, G and B fields hold camera x, camera y and zoom
     * respectively.
     */
    private float fromR;
    private float fromG;
    private float fromB;
    private float toR;
    private float toG;
    private float toB;
    private Interpolation interpolation;
    /**
     * Fade progress from 0 to 1 in delta units; interpolation stays null until focus runs, and
     * updateFade reads it only while fading.
     */
    private float fadeTime;
    private boolean fading;
    private long seed;
    private Effect hazard;

    private Renderer renderer;
    private ShapeRenderer shapes;
    private StarField timeline;
    /**
     * Star field matrix, built in enter.
     */
    private Matrix4 transform;
    private Color tintColor;
    private Color overlayColor;

    public SectorRenderer(Renderer renderer, ShapeRenderer shapes) {
        this.renderer = renderer;
        this.shapes = shapes;

        timeline = new StarField(false);
        resetCamera();
        tintColor = new Color(1, 1, 1, 1);
        overlayColor = new Color(1, 1, 1, 1);
    }

    @Override
    public final void setSector(SectorView view) {
        // The old hazard is reset and dropped before a new one is chosen; types other than the
        // three listed leave no hazard.
        loadBackground(view.getBgStr(), view.getSeed());
        if (hazard != null) {
            hazard.reset();
            hazard = null;
        }

        switch (view.getType()) {

            case Asteroid:
                hazard = new AsteroidField(view);
                break;
            case Storm:
                hazard = new ShieldFlashEffect(view);
                break;
            case BlackHole:
                hazard = new BulletMuzzleEffect(view);
                break;
            default:
                break;
        }
    }

    /**
     * The GenData is fetched again only when the name changes, but the background is regenerated
     * with the seed on every call. worldColor is zeroed first so that, if no color reaches
     * onValueChanged during generate, it falls back to white. If the lookup gives null, the
     * previous background and worldColor stay as they were.
     */
    private void loadBackground(String name, long seed) {
        this.seed = seed;

        if (bgName == null || !bgName.equals(name)) {
            bgLoader = Game.audio.getGen(name);
        }
        bgName = name;

        if (bgLoader != null) {
            SectorView.worldColor = 0;

            // Listen to the background color while the background is generated.
            Property bgColors = bgLoader.getProperty("bgColors");
            if (bgColors != null) {
                bgColors.addValueListener(this);
            }

            // The previous background is finished before the new one replaces it.
            if (background != null) {
                background.finish();
            }

            bgLoader.markSeeded(true);
            bgLoader.setSeed(this.seed);
            background = bgLoader.generate();
            // The listener is removed right after generation so later changes to the property
            // leave worldColor alone.
            if (bgColors != null) {
                bgColors.removeValueListener(this);
            }

            // Fallback for no tinting color.
            if (SectorView.worldColor == 0) {
                SectorView.worldColor = Color.WHITE.toFloatBits();
                if (Game.debug) {
                    System.out.println("no tint color found");
                }
            }
        }
    }


    @Override
    public final void update(float delta) {
        if (background != null) {
            background.update(delta);
        }
        if (hazard != null) {
            hazard.update(delta);
        }

        updateFade(delta);

        float cy = renderer.getCameraY();
        float cx = renderer.getCameraX();

        // Worked example: with offsets at 0 and the camera moving to (100, 0), projection is
        // translated by (-100, 0) and offsetX becomes 100; a later move to (120, 0) adds only
        // (-20, 0).
        if (offsetX != cx || offsetY != cy) {
            projection.translate(offsetX - cx, offsetY - cy, 0);
            offsetX = cx;
            offsetY = cy;
        }

        // When the star field stops, transitioning turns false and onSelected fires once for this
        // transition.
        if (transitioning) {
            timeline.update(delta);
            transitioning = !timeline.isStopped();
            if (!transitioning) {
                if (listener != null) {
                    listener.onSelected();
                }
            }
        }
    }

    @Override
    public final void updateFade(float delta) {
        // fadeTime is clamped at 1 on the final step so the camera lands exactly on the target;
        // pow2Out makes most of the movement happen early.
        if (fading) {
            fadeTime += delta;
            if (fadeTime > 1) {
                fadeTime = 1;
                fading = false;
            }
            float x = interpolation.apply(fromR, toR, fadeTime);
            float y = interpolation.apply(fromG, toG, fadeTime);
            float z = interpolation.apply(fromB, toB, fadeTime);
            renderer.setCameraPosition(x, y, z);
        }
    }

    /**
     * Starts the transition to the given sector.
     */
    @Override
    public final void enter(float moveAngle, SectorView target, SelectionListener listener) {
        // onCancelled is sent at once, before the new sector loads; onUpdate then follows from
        // each transitioning render, and onSelected when the star field stops or stopSector runs.
        timeline.startBoost();
        transitioning = true;

        this.listener = listener;
        if (listener != null) {
            listener.onCancelled();
        }

        if (target != null) {
            setSector(target);
        } else {
            // No target: load an empty background.
            loadBackground("", 0);
        }

        // Matrix4.translate multiplies on the right, so adding the offset back cancels the camera
        // translation that update folded into projection; the star field is then drawn around the
        // screen center, rotated by moveAngle degrees about z.
        transform = new Matrix4();
        transform.set(projection);
        transform.translate(offsetX, offsetY, 0);
        transform.rotate(0, 0, 1, moveAngle);
        Gdx.gl.glClearColor(0, 0, 0, 1);

    }

    @Override
    public final boolean isTransitioning() {
        return transitioning;
    }

    /**
     * Renders the background, or the transition effect while transitioning.
     */
    @Override
    public final void render(Renderer renderer) {
        renderer.setBatchColor(PartGroup.WHITE_BITS);

        if (transitioning) {
            tintColor.r = tintColor.g = tintColor.b = 1;

            // Overlay strength is 1 - speed, except while slowing with speed between 0.5 and 3,
            // where it is (1 - speed / 2) * 0.3: speed 1 gives 0.15, speed 2.5 gives -0.25 and no
            // overlay, and speed 0.2 gives 0.8.
            float alpha = 1 - timeline.getSpeed();

            if (!timeline.isAccelerating()) {
                float speed = timeline.getSpeed();
                if (speed < 3 && speed > 0.5f) {
                    alpha = 1 - (timeline.getSpeed() * 0.5f);
                    if (alpha > 0) {
                        alpha = alpha * 0.3f;
                    }
                }
            }

            // Only alpha in (0, 1] draws; the sprite batch is flushed before the shape pass and
            // prepared again after it, and the shape transform is restored.
            if (alpha > 0 && alpha <= 1) {
                tintColor.a = (0.25f * alpha);

                if (!tintDisabled) {
                    renderer.flush();
                    Matrix4 oldTransform = shapes.getTransform();
                    // GL_BLEND
                    Gdx.gl.glEnable(3042);

                    shapes.setTransform(projection);
                    float vX = Gdx.graphics.getWidth();
                    float vY = Gdx.graphics.getHeight();

                    // With projection following the camera offset, a rect starting half a screen
                    // left of and below the offset covers the whole view.
                    vX = offsetX - vX / 2;
                    vY = offsetY - vY / 2;

                    overlayColor.a = alpha;
                    shapes.addRect(vX, vY, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), overlayColor);
                    shapes.end();
                    shapes.setTransformNoReset(oldTransform);
                    Gdx.gl.glDisable(3042);
                    tintColor.a = 1;
                    renderer.prepare();
                }
            }
            tintColor.a = 1;

            if (listener != null) {
                listener.onUpdate();
            }
            // The star field uses the rotated transform from enter.
            renderer.setTransform(transform);
            timeline.render(renderer);
            renderer.setBatchColor(PartGroup.WHITE_BITS);

        } else {
            renderer.setTransform(projection);
            if (background != null) {
                background.clear();
                background.renderTo(renderer);
            }
        }

        // Both branches end by restoring the camera's combined matrix and the white batch color
        // for later drawing.
        renderer.setTransform(renderer.getCamera().combined);
        renderer.setBatchColor(PartGroup.WHITE_BITS);
    }

    @Override
    public final void renderHazard(Renderer renderer) {
        // Hazards are hidden during transitions, though update keeps advancing them.
        if (!transitioning && hazard != null) {
            hazard.render(renderer);
        }
    }

    @Override
    public final void resetCamera() {
        // Projection becomes a fresh screen-sized camera centered at the origin and the offsets
        // return to 0, so the next update applies the full camera position again.
        OrthographicCamera c = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        c.update();
        projection = c.combined;
        offsetX = offsetY = 0;
    }

    @Override
    public final void focus(float x, float y, float z) {
        // Fades from the current camera x, y and zoom to the given values as fadeTime runs to 1;
        // in debug mode the target zoom is forced to 1.
        fromR = renderer.getCameraX();
        fromG = renderer.getCameraY();
        fromB = renderer.getZoom();

        interpolation = Interpolation.pow2Out;
        fadeTime = 0;
        fading = true;

        toB = z;
        toG = y;
        toR = x;

        if (Game.debug) {
            toB = 1;
        }
    }


    @Override
    public final boolean isFading() {
        return fading;
    }


    @Override
    public final void onValueChanged(Object value) {
        // Non-ColorProperty values are ignored. The hue is kept while saturation becomes 0.15 and
        // value 0.95 with full alpha, so each sector tint is a pale version of its background
        // color; the last color set during generation wins.
        if (value instanceof ColorProperty) {
            float floatValue = ((ColorProperty) value).getFloatValue();
            Color c = Bone.decodeColor(floatValue);

            // Replace the saturation and value of the color.
            HsvColor hsv = new HsvColor();
            ColorConverter.rgbToHsv(c.r, c.g, c.b, hsv);
            float sat = 0.15f;
            float val = 0.95f;
            hsv.saturation = sat;
            hsv.value = val;

            RgbColor rgb = new RgbColor();
            ColorConverter.hsvToRgb(hsv, rgb);
            c.r = rgb.red;
            c.g = rgb.green;
            c.b = rgb.blue;
            c.a = 1;
            SectorView.worldColor = c.toFloatBits();

        }
    }

    public final void clampTimer(float delta) {
        // Caps the star field speed at 5.
        if (timeline.getSpeed() > 5) {
            timeline.setSpeed(5);
        }
    }

    @Override
    public final boolean isStormActive() {
        // Besides answering, each query while a storm flash is active asks the Storm sector type
        // for an instant FTL cancel.
        boolean stormActive = false;
        if (hazard != null && hazard instanceof ShieldFlashEffect) {
            ShieldFlashEffect flash = (ShieldFlashEffect) hazard;
            if (flash.active) {
                JumpSector.Type.Storm.requestInstantFtlCancel(true);
                stormActive = true;
            }
        }

        return stormActive;
    }

    public final void stopSector() {
        // Ends a transition at once and notifies onSelected just as a natural stop does.
        timeline.stop();
        transitioning = false;
        if (listener != null) {
            listener.onSelected();
        }
    }

    @Override
    public final void dispose() {
        if (hazard != null) {
            hazard.dispose();
        }
    }
}
