/*
 * Builds and draws a pannable minimap of jump sectors inside a nine-patch box. The two factories
 * scale sector positions by sectorScale, add one marker per sector while tracking the bounds, set
 * a centring offset, build the overlay texture and link neighbouring sectors. draw clips to the
 * box with a scissor and then draws links (only when the texture is off), markers and the overlay,
 * in that order. Touches inside the box go to a TouchController, and onPan moves the offset within
 * the tracked bounds. Lifecycle events release the overlay texture, and the next draw rebuilds it.
 */
package fi.braretec.space.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.graphics.ShapeRenderer;
import fi.braretec.framework.input.BaseInputProcessor;
import fi.braretec.framework.input.InputListener;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.data.Maps;
import fi.braretec.jump.data.Maps.MapSectorPlacement;
import fi.braretec.space.items.Motor;
import fi.braretec.utils.CameraListener;
import fi.braretec.utils.TouchController;

public final class Minimap implements InputListener, CameraListener
{
	/**
	 * Shared by every minimap and by MinimapLink, which reads it when a link is created, so
	 * markers and links only line up if it is unchanged between them.
	 */
	static float sectorScale =.15f;
	public static void resetScale(float sectorSize)
	{
		Minimap.sectorScale = .15f;
	}
	
	/**
	 * Creates map from the source sector data.
	 * 
	 * @param source provides the sectors and the current sector.
	 * @param animation what is drawn as a sector marker.
	 * 
	 * @return minimap instance
	 */
	public static Minimap createFromSource(SectorSource source, FrameAnimation animation)
	{
		Minimap minimap = new Minimap(animation, true);
		JumpSector currentSector = source.getCurrentSector();
		float totalX = 0;
		float totalY = 0;
		Array<Maps.MapSectorPlacement> links = new Array<Maps.MapSectorPlacement>();
		for(JumpSector s : source.getSectors())
		{
			// Marker coordinates are world positions times sectorScale, so the bounds and the
			// centring offset below are in these scaled units.
			float x = s.getPos().x*sectorScale;
			float y = s.getPos().y*sectorScale;
			
			minimap.addSector(s.getId(), x, y, s.getVisited());

			totalX += x;
			totalY += y;
			
			// The current sector is flagged visited only after its marker was added, so its marker
			// keeps the flag it had before this call.
			if(s == currentSector)
			{
				s.setVisited(true);
			}
			
			//generate links
			Maps.MapSectorPlacement p = new Maps.MapSectorPlacement();
			// Link placements keep unscaled, integer-truncated positions, because MinimapLink
			// applies sectorScale itself.
			p.x = (int)s.getPos().x;
			p.y = (int)s.getPos().y;
			
			links.add(p);
		}
		
		float divisor = source.getSectors().size;
		float w = totalX/divisor;
		float h = totalY/divisor;
		
		// Offset is half the negated mean of the scaled positions; for example, scaled x values 0,
		// 30 and 60 sum to 90 with mean 30, so offsetX becomes -15.
		minimap.offsetX = (-w)/2;
		minimap.offsetY = (-h)/2;

		minimap.buildTexture();
		
		// buildLinks compares this threshold with squared distances from dst2, not plain
		// distances.
		minimap.buildLinks(Motor.toPixelsSquared((int)6), links);
		
		return minimap;
	}
	

	/**
	 * Adds minimap sectors from the list.
	 * 
	 * All sectors are marked as visited by the player.
	 * 
	 * @param sectors placements of the sectors to show.
	 * @param animation what is drawn as a sector marker.
	 * @return minimap instance
	 */
	public static Minimap createFromPlacements(Array<MapSectorPlacement> sectors, FrameAnimation animation)
	{
		Minimap minimap = new Minimap(animation, true);
		float totalX = 0;
		float totalY = 0;

		for(MapSectorPlacement s : sectors)
		{
			float x = s.x*sectorScale;
			float y = s.y*sectorScale;
			// The marker id is the placement's numeric id as decimal text, so getSector lookups
			// must pass that text.
			minimap.addSector(Integer.toString(s.getId()), x, y, true);

			totalX += x;
			totalY += y;
		}
		
		float divisor = sectors.size;
		float w = totalX/divisor;
		float h = totalY/divisor;
		
		minimap.offsetX = (-w)/2;
		minimap.offsetY = (-h)/2;
		
		// The texture build is posted rather than called, so it runs later on the libGDX render
		// thread, where GL textures can be created.
		Gdx.app.postRunnable(new MinimapRefresher(minimap));
		
		minimap.buildLinks(Motor.toPixelsSquared((int)6), sectors);
	
		return minimap;
	}
	
	private Minimap(FrameAnimation animation, boolean neighbours)
	{
		this.animation = animation;
		this.animation.setFlipped(false);
		
		sectors = new Array<MinimapSector>();
		width = 100;
		height = 100;
		// Sentinel bounds that the first addSector replaces, provided coordinates stay within plus
		// or minus 10000.
		minX = 10000;;
		minY = 10000;;
		maxX = -minX;;
		maxY = -minY;;
		// Only used when links are drawn as lines, that is, when the texture is disabled.
		linkColor = ColorPalette.makeColor(
				85, 
				40,
				52,
				255);
	}
	
	/**
	 * Draw highlights to a texture to reduce drawcalls to one.
	 */
	public void buildTexture()
	{
		// With the texture disabled nothing is built or registered, and draw shows links as lines
		// instead.
		if(useTexture)
		{
			float mapWidth = maxX-minX;
			float mapHeight = maxY-minY;
			
			int mw = Math.round(mapWidth);
			int mh = Math.round(mapHeight);
			
			// Example: a scaled span of 700 rounds to 700 and becomes 1024, while any span up to
			// 512 gives 512 because of the minimum below.
			int w = MathUtils.nextPowerOfTwo(mw);
			int h = MathUtils.nextPowerOfTwo(mh);
			if(w < 512)
			{
				w = 512;
			}
			if(h < 512)
			{
				h = 512;
			}
			Pixmap p = new Pixmap(w, h, Pixmap.Format.RGBA8888);
			p.setColor(Color.BLACK);
			p.fill();
			
			// The previous GPU texture is disposed so repeated builds do not keep it.
			if(texture != null)
			{
				texture.dispose();
			}		
			p.setColor(Color.CLEAR);
			// With blending off, fillCircle writes the transparent colour directly instead of
			// blending it over black, so each highlighted sector punches a transparent hole of
			// radius 20.
			p.setBlending(Pixmap.Blending.None);
			for(int i = 0; i < sectors.size; i++)
			{
				MinimapSector sector = sectors.get(i);
				if(sector.isHighlighted())
				{
					// Pixmap y grows downward, so y is flipped around the centre; with w = h =
					// 512, a sector at (30, 40) lands on pixel (286, 216).
					p.fillCircle((int)(sector.x+(w/2)), (int)(h-sector.y-(h/2)), 20);
				}
			}
			texture = new Texture(p);
			textureRegion = FrameAnimation.fromTexture(texture);
			p.dispose();
			// Every build registers a new listener, and the holder lets the removal runnables
			// reach it after a lifecycle event.
			final ListenerHolder holder = new ListenerHolder(this);
			
			holder.listener = new MinimapLifecycleListener(this, holder);
			
			Gdx.app.addLifecycleListener(holder.listener);
		}
	}
	
	/**
	 * Builds links between neighbouring sectors.
	 * @param maxDistance largest distance between two linked sectors
	 * @param links placements of the sectors
	 */
	private void buildLinks(float maxDistance, Array<MapSectorPlacement> links)
	{
		// Links are replaced on every call.
		this.links = new Array<MinimapLink>();
		
		Array<MapSectorPlacement> tmp = new Array<MapSectorPlacement>(links.size*2);
		
		for(MapSectorPlacement l : links)
		{
			tmp.add(l);
		}
		
		Array<SectorPair> neighbourPairs = new Array<SectorPair>(links.size);
		
		for(MapSectorPlacement first : tmp)
		{
			for(MapSectorPlacement second : links)
			{
				if(first != second)
				{
					// GeometryUtils.tmp is a shared static vector that is overwritten here, and
					// dst2 returns the squared distance to the second placement.
					GeometryUtils.tmp.x = first.x;
					GeometryUtils.tmp.y = first.y;
					float distance = GeometryUtils.tmp.dst2(second.x, second.y);
					boolean isNeighbour = distance<=maxDistance; 
					if(isNeighbour)
					{
						SectorPair pair = new SectorPair();
						pair.first = first;
						pair.second = second;
						
						// contains with identity false uses SectorPair.equals, which ignores
						// order, so (A, B) and (B, A) give one link; for example, A(0,0) and
						// B(3,4) have dst2 25, which is within 36, and are linked once.
						if(neighbourPairs.contains(pair, false) == false)
						{
							neighbourPairs.add(pair);
						}
					}
					
				}
			}
		}
		
		for(SectorPair p : neighbourPairs)
		{
			this.links.add(new MinimapLink(p.first, p.second));
		}

	}
	
	public void setBoxVisible(boolean value)
	{
		this.boxVisible = value;
	}
	
	/**
	 * Sets size of the map box. This does not set the size of the map sectors.
	 * 
	 * @param width box width
	 * @param height box height
	 */
	public void setSize(float width, float height)
	{
		// The stored size is 25 smaller than the frame, and scissoring, hit tests and pan limits
		// all use it; for example, setSize(200, 150) stores 175 by 125.
		this.width = width-25;
		this.height = height-25;
		
		box.setFrameSize(width, height);
	}
	
	public float getWidth() { return width; }
	public float getHeight() { return height; }
	
	public void setPosition(float x, float y)
	{
		this.posX = x;
		this.posY = y;

		box.setOffsetF(x, y);
	}
	
	public float getX()
	{
		return posX;
	}
	
	public float getY()
	{
		return posY;
	}
	
	/**
	 * The batch must be begun on entry; it is ended and begun around the GL state changes and is
	 * left begun on return.
	 */
	public void draw(SpriteBatch b, ShapeRenderer renderer)
	{
		b.setColor(backgroundColor);
		if(boxVisible)
		{
			box.draw(b);
		}
		b.end();
		// posX and posY are the box centre, so the scissor's lower-left corner is the position
		// minus half the inset size and the screen offset, converted to screen pixels.
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		//our scissor window coordinated are in screenspace
		Gdx.gl.glScissor(
				(int)BaseInputProcessor.toScreenX(posX-(width/2)-Settings2.screenOffsetX), 
				(int)BaseInputProcessor.toScreenY(posY-(height/2)-Settings2.screenOffsetY), 
				(int)BaseInputProcessor.toScreenX(width), 
				(int)BaseInputProcessor.toScreenY(height));
		
		// The map origin sits at the box centre moved by the pan offset.
		float drawX = posX+offsetX;
		float drawY = posY+offsetY;
		
		renderer.useBatchTransform();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		
		//draw links
		if(useTexture == false)
		{
            for(MinimapLink l : links)
            {
                    l.draw(renderer, drawX, drawY, linkColor);
            }
		}
		renderer.end();
		
		b.begin();
		
		for(MinimapSector s : sectors)
		{
			s.draw(drawX, drawY, b);
		}
		
		
        b.setColor(1f, 1f, 1f, 1f);
        
        if(useTexture)
        {
        	if(textureRegion == null)
        	{
        		// After releaseTexture cleared the region, this rebuilds it lazily, which also
        		// registers a new lifecycle listener.
        		buildTexture();
        	}
        	textureRegion.draw(0, drawX, drawY, b);
        }
        
		// Ending the batch before disabling the scissor flushes the queued sprites while clipping
		// still applies; the batch is then begun again for the caller.
		b.end();
		Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
		
		b.begin();
		
	}

	/**
	 * Linear search by exact id that returns null when the id is absent; diagnostics are printed
	 * only when Game.debug is set.
	 */
	public MinimapSector getSector(String id)
	{
		for(MinimapSector s : sectors)
		{
			if(id.equals(s.sectorId))
			{
				return s;
			}
		}
		
		//missing sector, not so good
		if(Game.debug)
		{		
			//check if this was ever a real sector..
			if("".equals(id))
			{
				Thread.dumpStack();
			}
			else
			{
				System.out.println("minimapsector not found:"+id+"\nHave:");
				for(MinimapSector s : sectors)
				{
					System.out.println(s.sectorId);
				}
			}
		}
		return null;
	}
	
	private void addSector(String key, float x, float y, boolean visited)
	{
		MinimapSector sector = new MinimapSector(this, key, x, y);
		sectors.add(sector);
		
		// Only highlighted markers get a hole in the overlay texture.
		sector.setHighlighted(visited);
		
		// Bounds are updated for every added marker and feed the texture size and the pan limits.
		if(x < minX)
		{
			minX = x;
		}
		if(x > maxX)
		{
			maxX = x;
		}
		
		if(y < minY)
		{
			minY = y;
		}
		if(y > maxY)
		{
			maxY = y;
		}
	}
	
	@Override
	public void mouseMoved(int x, int y)
	{
	}

	@Override
	public void scrolled(int amount)
	{
	}


	@Override
	public void touchDown(float x, float y, int pointer, int button)
	{
		// The hit box is centred on the position with the inset size and has exclusive edges; with
		// posX 100 and width 175, only x strictly between 12.5 and 187.5 is forwarded.
		float hitX1 = posX-(width/2);
		float hitX2 = posX+(width/2);
		float hitY1 = posY-(height/2);
		float hitY2 = posY+(height/2);
		if(x > hitX1 && x < hitX2)
		{
			if(y > hitY1 && y < hitY2)
			{
				inputHandler.touchDown(x, y, pointer, button);
			}
		}
	}
	
	
	@Override
	public void touchDragged(float x, float y, int pointer)
	{
		float hitX1 = posX-(width/2);
		float hitX2 = posX+(width/2);
		float hitY1 = posY-(height/2);
		float hitY2 = posY+(height/2);
		if(x > hitX1 && x < hitX2)
		{
			if(y > hitY1 && y < hitY2)
				inputHandler.touchDragged(x, y, pointer);
		}
		
	}


	@Override
	public void touchUp(float x, float y, int pointer, int button)
	{
		float hitX1 = posX-(width/2);
		float hitX2 = posX+(width/2);
		float hitY1 = posY-(height/2);
		float hitY2 = posY+(height/2);
		if(x > hitX1 && x < hitX2)
		{
			if(y > hitY1 && y < hitY2)
				inputHandler.touchUp(x, y, pointer, button);
		}
	}

	@Override
	public void onPan(float x, float y)
	{
		// stop moving further once the map edge is about a third of the box inside the view
		float canMoveX = -(offsetX - x) - width * 0.33f;
		float canMoveXRight = -(offsetX - x) + width * 0.33f;
		float canMoveY = -(offsetY - y) - height * 0.33f;
		float canMoveYRight = -(offsetY - y) + height * 0.33f;
		
		// Each test zeroes only the component that moves further past that edge. Example: width
		// 300, offsetX -15, minX 0 and pan x -5 give canMoveX 10 - 99 = -89, which is below 0, so
		// x becomes 0 and offsetX stays.
		if (canMoveX < minX)
		{
			if (x < 0) x = 0;
		}
		
		if (canMoveXRight > maxX)
		{
			if (x > 0) x = 0;
		}
		
		if (canMoveY < minY)
		{
			if (y < 0) y = 0;
		}
		
		if (canMoveYRight > maxY)
		{
			if (y > 0) y = 0;
		}
		
		// The offset moves opposite to the pan value.
		offsetX -= x;
		offsetY -= y;
	}


	@Override
	public void onPinch(Vector2 velocity, Vector2 finalPos) {
		
	}

	@Override
	public void onGestureChange(Vector2 velocity, Vector2 finalPos,
			boolean finalMovement) {
		
	}

	@Override
	public void endDrag() {
		
	}
	
	/**
	 * Every marker's Color is reset in place to the constructor's default, and only the current
	 * sector then gets a new Color object; if no current sector is set, all markers keep the
	 * default.
	 */
	public void resetSectorColors()
	{
        for(MinimapSector s : sectors)
        {
        	s.color.r = 244/255f;
        	s.color.g = 30/255f;
        	s.color.b = 51/255f;
        	s.color.a = 1;
            if(currentSector != null && s.sectorId.equals(currentSector.getId()))
            {
                s.color = ColorPalette.makeColor(
                        164, 
                        252,
                        241,
                        255);
            }
        }
    }
	
	/**
	 * currentSector must be non-null because getId is called on it. The overlay holes change only
	 * on the next buildTexture, and the previous current sector keeps its colour until
	 * resetSectorColors runs.
	 */
	public void setCurrentSector(JumpSector currentSector)
    {
        this.currentSector = currentSector;
        for(MinimapSector s : sectors)
        {
            if(s.sectorId.equals(this.currentSector.getId()))
            {
            	s.setHighlighted(true);
                s.color = ColorPalette.makeColor(
                        164, 
                        252,
                        241,
                        255);
            }
        }
    }
	
	private JumpSector currentSector;
	private FrameAnimation textureRegion;
	private Texture texture;
	private float posY;
	private float posX;
	private final Array<MinimapSector> sectors;
	/**
	 * Pan offset added to the box centre when drawing, changed by onPan.
	 */
	private float offsetX;
	private float offsetY;
	private float width;
	private float height;
	private Color backgroundColor = ColorPalette.makeColor(8, 220, 255, 255);
	private NinePatchFrame box = Game.audio.getNinePatch("smallBox1");

	private TouchController inputHandler = new TouchController(this);
	/**
	 * Bounds of all marker positions in scaled units.
	 */
	private float minX; 
	private float minY; 
	private float maxX;
	private float maxY;
	
	public void setScale(float scale)
	{
		for(MinimapSector s : sectors)
		{
			s.setScale(1);
		}
	}
	
	/**
	 * Once this is called, draw renders links as lines and buildTexture does nothing; no member
	 * shown turns the texture back on.
	 */
	public void disableTexture(boolean c)
	{
		useTexture = false;
	}
	
	/**
	 * Releases the map texture from memory, so it can be rebuild later.
	 */
	public void releaseTexture()
	{
		// Clearing textureRegion is what makes the next draw rebuild the texture.
		if(texture != null)
		{
			texture.dispose();
			texture = null;
			textureRegion = null;
		}
	}
	
	private Array<MinimapLink> links;
	private Color linkColor;
	private boolean useTexture = true;
	private boolean boxVisible = true;

	/**
	 * One animation shared by all markers, which draw its frame 0.
	 */
	FrameAnimation animation;
}
