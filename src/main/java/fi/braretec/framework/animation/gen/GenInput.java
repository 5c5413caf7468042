package fi.braretec.framework.animation.gen;

import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.utils.XmlNode;

/**
 * Connects data ports of a gen instance to source objects properties/values source being other gen instances and
 * providing all other values besides
 */
public final class GenInput implements DataSerializer {
    /**
     * Name of target port
     */
    String port;

    /**
     * Name of source gen that provides the values
     */
    private String mapName;

    /**
     * Reference to the source value, written as mapName:tag:index
     */
    String mapIndex;

    @Override
    public void save( XmlNode root ) {
        root.setAttribute( "p", port );
        // mapName is saved and loaded but lookups use only the first part of mapIndex.
        root.setAttribute( "m", mapName );
        root.setAttribute( "mi", mapIndex );
    }

    @Override
    public void load( XmlNode root ) {
        port = root.getAttribute( "p" );
        mapName = root.getAttribute( "m" );
        mapIndex = root.getAttribute( "mi" );
    }

}
