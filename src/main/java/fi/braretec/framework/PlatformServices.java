package fi.braretec.framework;

import com.badlogic.gdx.Input.TextInputListener;

/**
 * Platform-specific services used by the game.
 */
public interface PlatformServices {
    /**
     * Platform-specific language string, also passed to Settings2 when loading and saving
     * settings.
     */
    String getPlatformLanguage();

    void showTextInput(TextInputListener listener, String title, String text, String defaultText, boolean password);

    void setClipboard(String text);

    void openUrl(String url);

    /**
     * Invoked on the platform side when the application should close.
     */
    void exitApp();

    String getDeviceLanguage();

    String getAppVersion();

    void hideKeyboard();

    String getPlatformName();

    /**
     * A stable id of this device or installation (Android: DeviceIdProvider).
     */
    String getDeviceId();

    /**
     * Invoked when the player accepts the game's one-time question prompt (SectorResultScreen).
     */
    void onPromptAccepted();
}
