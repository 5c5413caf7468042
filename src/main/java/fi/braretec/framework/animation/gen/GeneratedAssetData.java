package fi.braretec.framework.animation.gen;

import fi.braretec.utils.XmlNode;

public final class GeneratedAssetData {

    /**
     * Constant names are written to and read from the "t" attribute, so renaming one breaks saved
     * data.
     */
    public static enum AssetElementType {
        Animation, Gen, ClearColor, FX, Audio
    }

    public static enum IOType {
        Input, Output;
    }

    // FIXME use something nicer..
    public static volatile AssetLibrary active = fallback = new AssetLookup();
    public static AssetLibrary fallback;

    /**
     * Creates the input or output data of a gen and loads it from the given node
     * 
     * @param node
     * @param type
     * @param parentId
     *            id of the owning gen
     * @return the loaded data
     */
    protected static GenIoData createIoData( XmlNode node, IOType type, String parentId ) {
        // Always builds an AnimationInput, whatever the type.
        GenIoData ioData = new AnimationInput( type, parentId );
        ioData.load( node );
        return ioData;
    }

}
