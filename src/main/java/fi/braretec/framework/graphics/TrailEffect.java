/*
 * Wraps a TrailMesh ribbon whose per-segment colours fade out along its length. trail holds
 * precomputed packed colours of falling alpha. update() copies entries of trail into trail2
 * through the indices array and pushes trail2 into the ribbon. extend and retract add a ribbon
 * point and move head, which update() spreads along indices one slot per call.
 */
package fi.braretec.framework.graphics;

import com.badlogic.gdx.graphics.Color;

import fi.braretec.framework.animation.FrameAnimation;

public final class TrailEffect
{

	private TrailMesh ribbon;
    private float[] trail;
    private float[] trail2;
    private int head;
    private FrameAnimation texture;
    private Color tint;
    
    private float decayStep;
    
    private int[] indices;
    
    public TrailEffect(FrameAnimation animation, int pointLen, Color start, FrameAnimation tex, Color tint) {
        trail = new float[pointLen];
        trail2 = new float[pointLen];
        indices = new int[pointLen];
        for(int i=0;i<pointLen;i++) {
            trail[i] = start.toFloatBits();
            // This alpha is applied to the next entry, and the caller's start colour is modified.
            // For pointLen 4, entries 1 to 3 get alpha 1, 0.5625 and 0.25.
            float alpha = 1-((float)i/pointLen);
            start.a = alpha*alpha;
        }
        head = trail2.length-1;
        ribbon = new TrailMesh(animation, pointLen,true);
        texture = tex;
        this.tint = tint;
        if(tex!=null) {
            tex.setFlipped(false);
        }
    }

    public final void draw(Renderer r) {
        ribbon.draw(r);
	}

    /**
     * Adds a point and shortens the fade by lowering head, which never goes below 1.
     */
    public final void retract(float x, float y, float rot) {
        ribbon.addPoint(x, y, rot, trail[0]);
        head--;
        if(head<=1) {
            head=1;
        }
        indices[0] = head;
    }

    public final void extend(float x, float y, float rot) {
        ribbon.addPoint(x, y, rot, decayStep);
        head++;
        if(head>=trail2.length) {
            head=trail2.length-1;
        }
        indices[0]=head;
    }

    /**
     * The ribbon receives trail2 as it stood before this call. Each indices entry then becomes the
     * previous slot's old value plus one, capped at the last index of trail, so a change in head
     * travels down the trail over later updates.
     */
    public final void update() {
        ribbon.setColors(trail2);
        int last =indices[0];
        for(int i=0;i<indices.length-1;i++) {
            int temp=indices[i+1];
            last++;
            if(last>=trail.length) {
                last = trail.length-1;
            }
            indices[i+1] = last;
            trail2[i] =trail[indices[i]];
            last=temp;
        }
        if(tint!=null) {
            // Tint alpha falls as head rises: with 10 points, head 1 gives 0.8 and head 9 gives 0.
            tint.a = 1-((float)(head+1)/trail.length);
        }
	}

	public final void setPosition(float x, float y) {
        ribbon.fill(x, y, decayStep);
    }

    public final void reset() {
        for (int i = 0; i < trail2.length - 1; i++) {
            trail2[i] = trail[0];
        }
        for (int i = 0; i < indices.length - 1; i++) {
            indices[i] = 1;
        }
        head = 1;
    }

    public final void draw(Renderer r, float rot, float x, float y, float alpha) {
        if(texture!=null) {
            r.drawFrameTinted(texture, rot, tint, x, y, 1, 1, alpha);
        }
	}

    /**
     * Returns the ribbon's capacity, not the number of points added so far.
     */
    public final int getPointCount() {
        return ribbon.getSize();
    }

    public float scale;

	public float originX;

	public float originY;
}
