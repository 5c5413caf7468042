/*
 * Read-only stream handler for a cloud download. It parses the incoming stream into an XML tree on
 * the calling thread, then posts a LoadTask that applies the tree on the libGDX application
 * thread; writing does nothing.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.Gdx;

import fi.braretec.shared.Services.StreamHandler;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;

import java.io.InputStream;
import java.io.OutputStream;

final class LoadCallback implements StreamHandler {
    final CloudCallable callback;

    LoadCallback(CloudCallable c) {
        this.callback = c;
    }

    @Override
    public void writeStream(OutputStream os) {
    }

    @Override
    public void readStream(InputStream is) {
        XmlNode xmlRoot = FastXMLReader.parse(is);
        Gdx.app.postRunnable(new LoadTask(this, xmlRoot));
    }
}
