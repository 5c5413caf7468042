/*
 * Persisted pointer to a sound by id, saved as the "auid" attribute; the string "null" loads as no
 * id.
 */
package fi.braretec.framework.library;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.utils.XmlNode;

public final class AudioReference implements DataSerializer {

	public String audioId;
	private Audio audio;
	
	public final void save(XmlNode xml) {
		xml.setAttribute("auid", audioId);
	}
	public final void load(XmlNode xml) {
		if(xml.hasAttributes()){
			audioId = xml.getAttribute("auid");
			if("null".equals(audioId)){
				audioId = null;
			}
		}
	}
	
	public final void play(){
		if(Settings2.soundEnabled){
			// Resolved once through Game.audio and cached; nothing plays while sound is disabled.
			if(audio == null){
				audio = Game.audio.getAudio(audioId);
			}
			if(audio != null){
				audio.play();
			}
		}
	}

	
}
