/*
 * Adds a sound to a generated group. Unless it is disabled, apply looks up the audio by its stored
 * id in the active asset library and adds an AudioGen built from the delay, volume, pitch,
 * position and looping fields. The editable fields are registered in the base class's element
 * list. The audio id is persisted separately under the "auid" attribute.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.gen.GeneratedAssetData.AssetElementType;
import fi.braretec.framework.library.Audio;
import fi.braretec.utils.XmlNode;

public final class AudioElement extends AbstractAnimationElement {

    public NumberField volume;
    public NumberField delay;
    public NumberField position;
    public NumberField pitch;
    public BooleanField looping;
    public AudioField audio;

    public AudioElement() {
        super( AssetElementType.Audio );
        // Defaults: volume 70, delay 0, pitch 1, position 0, not looping.
        volume = new NumberField( "volume", 70 );
        delay = new NumberField( "delay", 0 );
        audio = new AudioField( "audio", null );
        pitch = new NumberField( "pitch", 1.0f );
        position = new NumberField( "position", 0 );
        looping = new BooleanField( "looping", false );
        // Registers every field with the inherited element list; the order here is the order in
        // which they are listed.
        elements.add( audio );
        elements.add( volume );
        elements.add( pitch );
        elements.add( position );
        elements.add( looping );
        elements.add( delay );
    }

    @Override
    public void apply( Group group ) {
        super.apply( group );
        // The base apply runs first even when the element is disabled.
        if ( !disabledProperty.getValue().booleanValue() ) {
            Audio audio = GeneratedAssetData.active.getAudio( getAudioId() );
            if ( audio == null ) {
                // A missing id or asset adds nothing; the message is printed only in debug mode.
                if ( Game.debug ) {
                    System.out.println( "audio null. id:" + getAudioId() );
                }
            }
            else {
                float vol = volume.getValue();
                // The volume is truncated to an int, so 70.9 becomes 70.
                AudioGen audioGen = new AudioGen( audio, delay.getValue(), (int) vol );
                audioGen.setVolume( pitch.getValue() );
                audioGen.setPan( position.getValue() );
                audioGen.setLooping( looping.getValue() );
                group.add( audioGen );
            }
        }
    }

    @Override
    public void save( XmlNode root ) {
        super.save( root );
        // A null id is not written, so no "auid" attribute is present for an element without
        // audio.
        if ( getAudioId() != null ) {
            root.setAttribute( "auid", getAudioId() );
        }

    }

    @Override
    public void load( XmlNode root ) {
        super.load( root );
        // The id goes straight into the field's value object, after the base class has loaded the
        // registered fields.
        audio.value.audioId = root.getAttribute( "auid" );
    }

    private String getAudioId() {
        return audio.value.audioId;
    }

}
