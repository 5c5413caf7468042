/*
 * Sets a group's screen clearer. Unless the element is disabled, apply installs a ScreenClearer
 * using the chosen color. The color is saved as an int under "col" and converted back to a packed
 * float color on load.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.utils.NumberUtils;
import fi.braretec.framework.animation.gen.GeneratedAssetData.AssetElementType;
import fi.braretec.utils.XmlNode;

public final class ClearColorElement extends AbstractAnimationElement {

    protected ColorField color;

    public ClearColorElement() {
        super( AssetElementType.ClearColor );
        // Registered in the inherited element list like the other element fields.
        color = new ColorField( "color" );
        elements.add( color );

    }

    @Override
    public void apply( Group group ) {
        super.apply( group );
        if ( !disabledProperty.getValue().booleanValue() ) {
            group.setClearer( new ScreenClearer( color.getColor() ) );
        }
    }

    @Override
    public void save( XmlNode root ) {
        super.save( root );

        // The color is saved through floatToIntColor and read back through intToFloatColor, so the two
        // must stay paired.
        root.setAttribute( "col", NumberUtils.floatToIntColor( color.getPackedColor() ) );
    }

    @Override
    public void load( XmlNode root ) {
        super.load( root );
        // Read as an int because save writes the int form produced by floatToIntColor.
        int color = root.getInt( "col" );
        this.color.setPackedColor( NumberUtils.intToFloatColor( color ) );
    }

}
