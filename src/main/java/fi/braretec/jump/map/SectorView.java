/*
 * Draws and stores one sector on the star map. It picks an icon animation by sector type and eases
 * the icon scale toward 1 or 1.5 when the sector is selected or highlighted. draw paints the ring,
 * background, icon, optional marker and radar content in that order, greying sectors outside
 * scanner range. The class converts between a packed difficulty colour and an integer score,
 * allows a temporary reduced score, and saves and loads the seed, background generator, name and
 * cleared flag as XML attributes. Signal and mission markers add an overlay, and a mission marker
 * also switches the sector to a custom colour.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.data.Maps;
import fi.braretec.space.map.BaseJumpSector;
import fi.braretec.space.map.JumpSector;
import fi.braretec.space.map.JumpSector$Marker;
import fi.braretec.space.map.SectorOccupant;
import fi.braretec.utils.XmlNode;
import fi.braretec.jump.data.Maps$FactoryData;

public class SectorView extends BaseJumpSector
{
    /**
     * Running clock for the looping animations, advanced by update.
     */
    private float					time;
    protected FrameAnimation		anim;
    protected FrameAnimation		marker;
    protected FrameAnimation		back;
    protected FrameAnimation		selectedRing;
    private float					scale, targetScale;
    /**
     * Seconds since the last scale-target change; easing stops once it passes 1.5.
     */
    private float					lerp;

    private int						difficulty;
    private int						reducedDiff;
    private int						reducedTime;
    private boolean					reduced;
    /**
     * Tint used before drawing, replaced by the radar's unknown colour when a mission marker is
     * set.
     */
    Color							col				= new Color( 1, 1, 1, 1 );
    public boolean					customColor;
    private String					name;
    private int						seed;
    private String					bgGen;

    public static float				worldColor;

    private static final int		sectorDiffCoeff	= 10000;		// up to 20000 = max complexity

    /**
     * The content is a new SectorRadar, which setDrawContent and setFactory later rely on.
     */
    public SectorView( JumpSector.Type type )
    {
        super(type, new SectorRadar());
        anim = getAnim( type );
        back = Game.audio.getAnimation( "jumpSectorBack", true );
        selectedRing = Game.audio.getAnimation( "mapSelectRing", true );
        anim.setFlipped( true );
        selectedRing.setFlipped( false );
        scale = 1;
        targetScale = 1;
    }



    @Override
    public void setType( JumpSector.Type t )
    {
        super.setType(t);
        anim = getAnim( t );
        anim.setFlipped( true );
    }



    public void setAnim( FrameAnimation anim2 )
    {
        anim = anim2;
        anim2.setFlipped( true );
    }



    public FrameAnimation getAnim()
    {
        return anim;
    }



    /**
     * Any type not listed falls back to "jumpSector".
     */
    public static FrameAnimation getAnim( JumpSector.Type t )
    {
        String str = "jumpSector";
        switch ( t )
        {
        case Asteroid:
            str = "asteroidSector";
            break;
        case Storm:
            str = "stormSector";
            break;
        case BlackHole:
            str = "blackholeSector";
            break;
        case Spawn:
            str = "spawnIcon";
            break;
        case Special:
            str = "specialSector";
            break;
        }
        return Game.audio.getAnimation( str, true );
    }

    private boolean	highlighted, mouseOver;



    @Override
    public void setSelected( boolean set )
    {
        super.setSelected( set );
        setScaleUp( set );
    }



    /**
     * Resetting lerp restarts the easing window, so each target change gets another 1.5 seconds of
     * easing.
     */
    public void setScaleUp( boolean up )
    {
        lerp = 0;
        if ( up )
            targetScale = 1.5f;
        else
            targetScale = 1;
    }



    /**
     * Each frame closes delta*4 of the gap to the target; at 60 fps going from 1 to 1.5, the first
     * step adds about 0.033. Once the window ends, a highlight on an unselected sector is cleared
     * and the sector scales back down, which starts a new window toward 1.
     */
    @Override
    public void update( float delta )
    {
        time += delta;

        if ( lerp > 1.5f )
        {
            if ( highlighted )
            {
                highlighted = false;
                if ( !selected )
                    setScaleUp( false );
            }
        }
        else
        {
            scale = scale + ( ( targetScale - scale ) * delta * 4f );
            lerp += delta;
        }
    }



    @Override
    public void draw( SpriteBatch spriteBatch )
    {
        float x = circle.center.x;
        float y = circle.center.y;
        // The flip follows customColor by default; the ring branch and the out-of-range branch
        // force it off.
        anim.setFlipped( !customColor );
        spriteBatch.setColor( col );
        // selection ring
        if ( selected || highlighted || mouseOver )
        {
            anim.setFlipped( false );
            spriteBatch.setPackedColor( PartGroup.WHITE_BITS );
            selectedRing.draw( 0, x, y, spriteBatch );
        }

        // static image AND animation
        if ( marker != null )
        {
            spriteBatch.setColor( SectorRadar.specialColor );
            back.draw( time, x, y, spriteBatch );
            anim.draw( time, x, y, scale, 0, spriteBatch );

            spriteBatch.setPackedColor( PartGroup.WHITE_BITS );
            marker.draw( 0, x, y, scale, 0, spriteBatch );
        }
        // only animation
        else
        {

            // Sectors in scanner range or selected keep the col tint; all others are drawn in 0.4
            // grey.
            if ( content.inScannerRange() || selected )
            {
            }
            else
            {
                spriteBatch.setColor( 0.4f, 0.4f, 0.4f, 1 );
                anim.setFlipped( false );
            }
            back.draw( time, x, y, spriteBatch );
            anim.draw( time, x, y, scale, 0, spriteBatch );
            spriteBatch.setPackedColor( PartGroup.WHITE_BITS );
        }

        // draw the content
        content.draw( spriteBatch );
    }



    /**
     * Adds radarIndex to the pip count of each radar label of type t, so a negative value
     * subtracts. Nothing happens unless the content is a SectorRadar.
     */
    public void setDrawContent( int radarIndex, SectorOccupant.OccupantType t )
    {
        if ( content instanceof SectorRadar )
        {
            SectorRadar r = (SectorRadar) content;

            for ( OccupantIcon l : r.labels )
            {
                if ( l.occupantType == t )
                {
                    l.pipCount += radarIndex;
                }
            }
        }
    }



    /**
     * Null removes the marker but leaves col and customColor as a mission marker set them.
     */
    @Override
    public void setMarker( JumpSector$Marker m )
    {
        switch ( m )
        {
        case Signal:
            marker = Game.audio.getAnimation( "mapSignalSource", true );
            marker.setFlipped( true );
            break;
        case Mission:
            marker = Game.audio.getAnimation( "mapObjective", true );
            marker.setFlipped( true );
            col = SectorRadar.unknownColor;
            customColor = true;
            break;
        case Null:
            marker = null;
            break;
        }
    }



    /**
     * "pc" is written only for cleared sectors, and load treats its absence as 0.
     */
    @Override
    public void save( XmlNode root )
    {
        super.save( root );
        root.setAttribute( "se", seed );
        root.setAttribute( "bgGen", getBgStr() );
        root.setAttribute( "n", getName() );
        if ( playerCleared )
        {
            root.setAttribute( "pc", "1" );
        }
    }



    private boolean	playerCleared;



    /**
     * After the base load, the inherited diffColor is applied again so the cached integer
     * difficulty is recomputed.
     */
    @Override
    public void load( XmlNode root )
    {
        super.load( root );
        bgGen = root.getAttribute( "bgGen" );
        seed = root.getInt( "se" );
        if ( root.getInt( "pc", 0 ) == 1 )
        {
            playerCleared = true;
        }
        setName( root.getAttribute( "n" ) );

        setSectorDifficultyColor( diffColor );
    }



    public void setPlayerCleared( boolean cleared )
    {
        playerCleared = cleared;
    }



    public boolean getPlayerCleared()
    {
        return playerCleared;
    }



    /**
     * The seed is stored as an int and widened to long.
     */
    public long getSeed()
    {
        return seed;
    }



    public String getBgStr()
    {
        return bgGen;
    }



    /**
     * A null string selects a default generator string; in editor mode it is replaced by "1311"
     * about 20% of the time and by "1287" otherwise.
     */
    public void setGen( String bgStr, int seed )
    {
        if ( bgStr != null )
        {
            bgGen = bgStr;
        }
        else
        {
            bgGen = "506";
            if ( JumpGame.editorMode )
                if ( Game.random.nextFloat() < 0.2f )
                    bgGen = "1311";
                else
                    bgGen = "1287";
        }

        this.seed = seed;

    }



    @Override
    public void setName( String name2 )
    {
        name = name2;
    }



    @Override
    public String getName()
    {
        return name;
    }



    /**
     * Only setting the flag to true switches to the visited background; clearing it keeps the
     * current one.
     */
    @Override
    public void setVisited( boolean val )
    {
        super.setVisited( val );
        if ( val )
        {
            back = Game.audio.getAnimation( "jumpSectorBackVisited", false );
        }
    }



    @Override
    public void setSectorDifficultyColor( float val )
    {
        super.setSectorDifficultyColor( val );
        difficulty = getSectorDifficulty( getSectorDifficultyColor() );
    }



    /**
     * The score is (1 + r - b) * 10000. For example, r 0.5 with b 0.5 gives 10000, and r 1 with b
     * 0 gives 20000.
     */
    public static int getSectorDifficulty( float diffColor )
    {
        Color col = Bone.decodeColor( diffColor );
        float a = 1f + col.r - col.b;
        return (int) ( a * sectorDiffCoeff );

    }



    /**
     * Equals 20000, the score of a colour with r 1 and b 0.
     */
    public static int getMaxDifficulty()
    {
        return sectorDiffCoeff + ( sectorDiffCoeff );
    }



    /**
     * Inverse of the colour-to-score conversion, starting from r 0.5 and b = 1.5 - diff/10000. For
     * 20000, b is -0.5, so r becomes 1 and b 0, which scores 20000 again. For 0, b is 1.5, so b
     * becomes 1 and r 0, which scores 0. Alpha and green are always 0.
     */
    public static Color getSectorDifficulty( int sectorDiff )
    {
        Color col = new Color();
        col.a = 0;
        col.g = 0;
        col.r = 0.5f;
        col.b = ( col.r + 1 - (float) sectorDiff / sectorDiffCoeff );

        if ( col.b > 1 )
        {
            col.r = col.r + ( col.b - 1 );
            col.b = col.r;
            col.r = 0;
        }
        else if ( col.b < 0 )
        {
            col.r = col.r - ( col.b );
            col.b = 0;
        }

        return col;
    }



    /**
     * While reduced, the stored reduced score replaces the colour-derived one.
     */
    @Override
    public int getDifficultyScore()
    {
        if ( reduced )
            return reducedDiff;
        return difficulty;
    }



    public void setReducedDiff( boolean red, int diff, int time )
    {
        reduced = red;
        reducedDiff = diff;
        reducedTime = time;
    }



    public void setReducedTime( int time )
    {
        this.reducedTime = time;
    }



    public int getReducedTime()
    {
        return reducedTime;
    }



    public boolean isReduced()
    {
        return reduced;
    }

    /**
     * sets data for factory element.
     */
    public SpawnFactory setFactory( Maps$FactoryData f, StarMap map )
    {
        // Replaces the radar's event with a new factory bound to this sector and map, and returns
        // that event.
        SectorRadar radar = (SectorRadar) getContent();
        radar.setEvent( new SpawnFactory( f, this, map ) );
        return radar.event;
    }



    /**
     * The highlight lasts until the easing window ends; update then clears it and shrinks the
     * sector unless it is selected.
     */
    public void hilight()
    {
        highlighted = true;
        setScaleUp( true );
    }



    public void setMouseOver( boolean over )
    {
        mouseOver = over;
    }

}
