/*
 * Steering that only spins its entity: each getPoint call adds speed times deltaTime to the
 * entity's rotation and returns a movement vector that stays at zero. Its Positioned getters
 * report 0 and setPosition is ignored, so the entity turns in place; setTarget must be called
 * before getPoint.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.entity.Entity;
import fi.braretec.framework.position.Positioned;

public final class DriftSteering implements Positioned
{
    private Entity entity;
    private Vector2 position;
    private float speed;
    
    public DriftSteering(final float speed)
    {
        this.position = new Vector2();
        this.speed = speed;
    }
    
    @Override
    public final float getX()
    {
        return 0.0f;
    }
    
    @Override
    public final float getY()
    {
        return 0.0f;
    }
    
    @Override
    public final void setTarget(Entity entity)
    {
        this.entity = entity;
    }
    
    public final float getSpeed()
    {
        return this.speed;
    }
    
    /**
     * For example, speed 30 and deltaTime 0.5 add 15 to the rotation; speed may be negative, which
     * spins the other way.
     */
    @Override
    public final Vector2 getPoint(float deltaTime)
    {
        this.entity.setRotation(this.entity.getRotation() + this.speed * deltaTime);
        return this.position;
    }
    
    @Override
    public final void setPosition(float x, float y)
    {
    }
}
