/*
 * Base for map sectors. It keeps a sector's position in a circle of radius 50 that is used for hit
 * tests and bounds drawing, along with its id, visited flag, difficulty colour, optional trigger
 * and the content it owns. The constructor links the content back to this sector. save and load
 * mirror each other over the attributes x, y, id, dc and vi and the child nodes con and tr.
 * updateTick forwards to the content.
 */
package fi.braretec.space.map;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.collision.Circle;
import fi.braretec.framework.graphics.ShapeRenderer;
import fi.braretec.jump.data.Maps$Trigger;
import fi.braretec.jump.data.Maps$TriggerType;
import fi.braretec.jump.data.Maps$TriggerTypeTrigger;
import fi.braretec.utils.XmlNode;

public abstract class BaseJumpSector implements JumpSector
{
	public JumpSector.Type type;
	protected Circle circle;
	protected final SpaceMap content;
	protected String id;
	private SectorSource map;
	protected Maps$Trigger<Maps$TriggerType> trigger;
	protected boolean visited;
	protected float diffColor;
	protected boolean selected;
	
	public BaseJumpSector(JumpSector.Type t, SpaceMap m)
	{
		type = t;
		circle = new Circle(0, 0, 50);
		content = m;
		// The content gets its back reference before any subclass constructor code runs;
		// BaseSectorContent, for example, uses it as the source sector in jump logs and as the
		// current sector of new occupants.
		m.setSector(this);
	}
	
	@Override
	public void setVisited(boolean visited)
	{
		this.visited = visited;
	}
	
	@Override
	public boolean getVisited()
	{
		return visited;
	}
	
	@Override
	public void setType(JumpSector.Type type)
	{
		this.type = type;
	}
	
	public void setSectorDifficultyColor(float difficultyColor)
	{
		this.diffColor = difficultyColor;
	}
	
	@Override
	public float getSectorDifficultyColor()
	{
		return diffColor;
	}
	
	@Override
	public void setSectorMap(SectorSource map)
	{
		this.map = map;
	}
	
	@Override
	public SectorSource getSectorMap()
	{
		return this.map;
	}
	
	@Override
	public void setTrigger(Maps$Trigger<Maps$TriggerType> trigger)
	{
		this.trigger = trigger;
	}
	
	@Override
	public Maps$Trigger<Maps$TriggerType> getTrigger()
	{
		return trigger;
	}
	
	public void setPos(int x, int y)
	{
		circle.center.x = x;
		circle.center.y = y;
	}
	
	@Override
	public void save(XmlNode node)
	{
		// Coordinates are truncated to int, so a center x of 12.7 is saved as 12.
		int x = (int)circle.center.x;
		int y = (int)circle.center.y;
		node.setAttribute("x", x);
		node.setAttribute("y", y);
		node.setAttribute("id", id);
		node.setAttribute("dc", diffColor);
		// vi is written only when visited, so on load a missing vi reads as 0 and leaves the flag
		// as it was.
		if(visited) { node.setAttribute("vi", "1"); }
		content.save(node.createChild("con"));
		if(trigger != null)
		{
			trigger.saveValues(node.createChild("tr"));
		}
	}
	
	@Override
	public void load(XmlNode node)
	{
		id = node.getAttribute("id");
		circle.center.x = node.getInt("x", 0);
		circle.center.y = node.getInt("y", 0);
		if(node.getInt("vi", 0) == 1){ this.setVisited(true); }
		diffColor = node.getFloat("dc", 0);
		// A stored 0, or a missing dc, is replaced by the packed float bits of the colour r 0, g
		// 0.5, b 0.5, a 0.5.
		if(diffColor == 0){ diffColor = new Color(0, 0.5f, 0.5f, 0.5f).toFloatBits(); }
		content.load(node.getChildNamed("con"));
		// node is reused for the optional tr child. A trigger object is created only when that
		// child exists; otherwise any earlier trigger is kept.
		node = node.getChildNamed("tr");
		if(node != null)
		{
			trigger = new Maps$TriggerTypeTrigger();
			trigger.loadValues(node);
		}
	}
	
	@Override
	public JumpSector.Type getType()
	{
		return type;
	}
	
	@Override
	public void setSelected(boolean b)
	{
		this.selected = b;
	}

	@Override
	public boolean hitTest(float mouseX, float mouseY)
	{
		return(circle.contains(mouseX, mouseY));
	}
	
	public void drawHitBound(ShapeRenderer shapes)
	{
		shapes.addCircle(circle.getX(), circle.getY(), circle.radius, Color.BLUE);
	}
	
	public boolean isTraversable()
	{
		return true;
	}
	
	@Override
	public Vector2 getPos()
	{
		// Returns the circle's own center vector, so a caller that changes it moves the sector and
		// its hit area.
		return circle.center;
	}

	@Override
	public SpaceMap getContent()
	{
		return content;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	@Override
	public String getId()
	{
		return id;
	}

	public void updateTick()
	{
		content.updateTick();
	}
}
