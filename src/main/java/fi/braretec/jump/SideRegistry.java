/*
 * Holds the built-in factions as static sides and turns side names into side objects. The static
 * block creates the six built-in sides and adds each to SceneNode.children. findSide maps the
 * one-letter ids directly, then searches SceneNode.children and then the custom list by display
 * name. Failing both, it creates, stores and returns a new custom side, so repeated lookups of one
 * unknown name return the same object.
 */
package fi.braretec.jump;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.space.SceneNode;

import java.util.Iterator;

public final class SideRegistry {

    public static int maxSquadSize;
    public static boolean useCustomSides;
    public static SceneNode human;
    public static SceneNode trolgar;
    public static SceneNode schillae;
    public static SceneNode celestial;
    public static SceneNode wanderer;
    public static SceneNode unknown;
    private static final Array<SceneNode> customSides;

    static {
        SideRegistry.maxSquadSize = 3;
        SideRegistry.useCustomSides = true;
        SideRegistry.human = new NamedSide("h", "Human");
        SideRegistry.trolgar = new NamedSide("t", "Trolgar");
        SideRegistry.schillae = new NamedSide("s", "Schillae");
        SideRegistry.celestial = new NamedSide("c", "Celestial");
        SideRegistry.wanderer = new NamedSide("w", "Wanderer");
        SideRegistry.unknown = new NamedSide("u", "Unknown");
        SceneNode.children.add(SideRegistry.human);
        SceneNode.children.add(SideRegistry.trolgar);
        SceneNode.children.add(SideRegistry.schillae);
        SceneNode.children.add(SideRegistry.celestial);
        SceneNode.children.add(SideRegistry.wanderer);
        SceneNode.children.add(SideRegistry.unknown);
        customSides = new Array<SceneNode>();
    }

    /**
     * Example: "t" returns trolgar, and "Human" matches human's display name in
     * SceneNode.children. The first "merc1" creates a custom side linked to human. "same" returns
     * null when no side shows that name. A null name throws NullPointerException at the first
     * equals.
     */
    public static SceneNode findSide(String name) {
        SceneNode side;
        if(name.equals("h")) {
            side = SideRegistry.human;
        }
        else if(name.equals("t")) {
            side = SideRegistry.trolgar;
        }
        else if(name.equals("c")) {
            side = SideRegistry.celestial;
        }
        else if(name.equals("s")) {
            side = SideRegistry.schillae;
        }
        else if(name.equals("w")) {
            side = SideRegistry.wanderer;
        }
        else if(!name.equals("u")) {
            Iterator<SceneNode> iterator = SceneNode.children.iterator();
            do {
                if(!iterator.hasNext()) {
                    // not a registered side: look among the custom ones, creating it if missing
                    Iterator<SceneNode> customIterator = SideRegistry.customSides.iterator();
                    do {
                        if(!customIterator.hasNext()) {
                            // "same" is checked only after both searches fail and is never stored,
                            // so each such call returns null.
                            if("same".equals(name)) {
                                return null;
                            }

                            SceneNode custom = new NamedSide(name, name);
                            // merc1 and human are linked in both directions, so containsChild
                            // returns false for each against the other.
                            if("merc1".equals(name)) {
                                custom.addChild(SideRegistry.human, true);
                                SideRegistry.human.addChild(custom, true);
                            }

                            if(Game.debug) {
                                for(int i = 0; i < 10; ++i) {
                                    System.out.println("*******   made custom side:" + custom + " ***********");
                                }
                            }

                            SideRegistry.customSides.add(custom);
                            return custom;
                        }

                        side = customIterator.next();
                    }
                    while(!side.toString().equals(name));

                    return side;
                }

                side = iterator.next();
            }
            while(!side.toString().equals(name));

        }
        else {
            side = SideRegistry.unknown;
        }

        return side;
    }
}
