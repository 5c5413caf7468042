/*
 * Confines the camera to a bounds rectangle scaled by 1.5 and hands the resulting view to the
 * input layer. When clamping is on, setCameraPosition moves the requested centre on each axis so
 * the view's half-extent at the given zoom stays inside the bounds. It then updates the camera.
 */
package fi.braretec.jump;

import fi.braretec.framework.Settings2;
import fi.braretec.framework.graphics.AlphaRenderer;
import fi.braretec.framework.input.BaseInputProcessor;

public final class BoundedCameraController extends AlphaRenderer {

    @Override
    public final void setBounds(float x1, float y1, float x2, float y2) {
        super.setBounds(x1, y1, x2, y2);
        // The origin is scaled along with the size, so an origin of (10, 20) becomes (15, 30) and
        // a width of 100 becomes 150.
        this.bounds.position.y *= 1.5f;
        this.bounds.position.x *= 1.5f;
        this.bounds.width *= 1.5f;
        this.bounds.height *= 1.5f;
    }

    @Override
    public final void setCameraPosition(float x, float y, float zoom) {
            // push the camera back so the visible area stays inside the bounds
            if (clamping) {
                float halfExtent = Settings2.halfHeight * zoom;
                float edge = y - halfExtent;
                if (edge < this.bounds.position.y) {
                    // Example: halfExtent 240, y 200 and origin y 0 give an edge of -40, so y
                    // becomes 0 + 40 + 200 = 240 and the lower edge sits on the origin.
                    y = this.bounds.position.y - edge + y;
                }

                edge = halfExtent + y;
                if (edge > this.bounds.height) {
                    edge = this.bounds.height - edge;
                    // If moving down by the overflow would put the lower edge below the origin, y
                    // is instead set to origin plus height.
                    if (y + edge - halfExtent < this.bounds.position.y) {
                        y = this.bounds.position.y + this.bounds.height;
                    }
                    else {
                        y += edge;
                    }
                }

                halfExtent = Settings2.halfWidth * zoom;
                edge = x - halfExtent;
                if (edge < this.bounds.position.x) {
                    x = this.bounds.position.x - edge + x;
                }

                edge = halfExtent + x;
                if (edge > this.bounds.width) {
                    edge = this.bounds.width - edge;
                    if (x + edge - halfExtent < this.bounds.position.x) {
                        x = this.bounds.position.x + this.bounds.width;
                    }
                    else {
                        x += edge;
                    }
                }
            }

            // Zoom and position must be stored before camera.update() so that call sees the new values.
            this.camera.zoom = zoom;
            this.camera.position.x = x;
            this.camera.position.y = y;
            this.camera.update();
            // The input offsets come from the final clamped centre divided by zoom, minus half the
            // screen size and the screen offset.
            BaseInputProcessor.offsetX = x / zoom - (Settings2.halfWidth + Settings2.screenOffsetX);
            BaseInputProcessor.offsetY = y / zoom - (Settings2.halfHeight + Settings2.screenOffsetY);
            BaseInputProcessor.scale = zoom;
    }
}
