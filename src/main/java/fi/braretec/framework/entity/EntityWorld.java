/*
 * Manages entities in two places: pooled EntityLists, each walked through its own iterator, and a
 * plain array of entities. update advances both and drops expired entities. draw renders both in
 * the same order, then the subclass layer. reset empties everything before calling the subclass
 * hook.
 */
package fi.braretec.framework.entity;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.ObjectPool;
import fi.braretec.framework.PooledUpdater;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.graphics.ShapeRenderer;

import java.util.Iterator;

public abstract class EntityWorld extends PooledUpdater<EntityList<?>> {

	/**
	 * Its newObject returns null, so this pool does not create lists itself.
	 */
	private static final ObjectPool<EntityList<?>> entityListPool = new NullPool();
	protected final Array<Entity> entities;

	@SuppressWarnings("unchecked")
	public EntityWorld() {
		super(false, 5, entityListPool);
		entities = new Array<Entity>(false, 10, Entity.class);
	}

	protected abstract void onReset();

	@Override
	public final void reset() {
		for (EntityList<?> list : pooled) {
			list.entities.clear();
			list.pool.freeAll();
		}
		entities.clear();
		onReset();
	}

	public final void draw(Renderer renderer) {
		for (EntityList<?> list : pooled) {
			while (list.hasNext()) {
				list.next().draw(renderer);
			}
		}
		for (Entity ent : entities) {
			ent.draw(renderer);
		}
		drawLayer(renderer);
	}

	public final void drawDebug(ShapeRenderer renderer) {
		drawDebugShapes(renderer);
	}

	protected abstract void drawDebugShapes(ShapeRenderer renderer);

	@Override
	protected final void updateItem(EntityList<?> enternyOrPool) {
	}

	@Override
	public void update(float delta) {
		for (EntityList<?> list : pooled) {
			while (list.hasNext()) {
				Entity e1 = list.next();
				e1.update(delta);
				if (e1.isExpired()) {
					list.remove();
					continue;
				}
				if (e1.interactive) {
					for (Iterator<Entity> iter2 = list.entities.iterator(); iter2.hasNext();) {
						Entity e2 = iter2.next();
						e1.collidesWith(e2);
					}
				}
			}
		}
		for (int i = 0; i < entities.size; i++) {
			Entity ent = entities.get(i);
			ent.update(delta);
			if (ent.isExpired()) {
				// The array is unordered, so removing index i moves the last entity into slot i;
				// decrementing i makes that moved entity get updated in the same pass.
				entities.removeIndex(i--);
			}
		}
	}

	protected abstract void drawLayer(Renderer renderer);


}
