/*
 * Holds a username and password and persists them to a "creds" save file, using a key derived from
 * the device id, and serves as the password source for cloud services. The password field is
 * filled only while a save or a getPassword call runs, and both clear it again before returning.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.Game;
import fi.braretec.framework.persistence.SaveGame;
import fi.braretec.shared.Services.PasswordProvider;

public final class CloudCredentials implements PasswordProvider {
    public String username;
    public String secret;

    @Override
    public String getPassword() {
        this.loadCredentials();
        String password = this.secret;
        this.secret = null;
        return password;
    }

    /**
     * The whole object is written, so the username is saved together with the password.
     */
    public void saveCredentials(String password) {
        this.secret = password;
        SaveGame.save(this, "creds", CloudCredentials.getKeyBytes());
        this.secret = null;
    }

    public void loadCredentials() {
        SaveGame.loadFile("creds", this, CloudCredentials.getKeyBytes());
    }

    // device id truncated or repeated to fill a 16-byte key
    private static byte[] getKeyBytes() {
        byte[] source = Game.getInstance().platform.getDeviceId().getBytes();
        byte[] result = source;
        // A 16-byte id is used as it is. With 20 bytes, only the first 16 are kept. With 10 bytes,
        // slots 10 to 15 get copies of bytes 0 to 5. A 5-byte id repeats cyclically, because later
        // copies read slots that were themselves filled by copying.
        if (source.length != 16) {
            result = new byte[16];
            int a = 0;

            for (int i = 0; i < source.length; ++i) {
                result[i] = source[i];
                ++a;
                if (a >= 16) {
                    break;
                }
            }

            int b = 0;
            while (a < 16) {
                result[a] = result[b];
                ++a;
                ++b;
            }
        }

        return result;
    }
}
