/*
 * Text provider whose logged lookup swaps two specific keys for other keys before asking the
 * parent. The plain lookup and every other key pass through unchanged.
 */
package fi.braretec.jump;

import fi.braretec.framework.library.LocalizedText;
import fi.braretec.framework.library.TextProvider;

public final class AliasedLibrary extends TextProvider {

    @Override
    public final LocalizedText getText(String key) {
        return super.getText(key);
    }

    @Override
    public final LocalizedText getTextLogged(String key) {
        if("805".equals(key)) {
            key = "1297";
        }
        else if("949".equals(key)) {
            key = "1298";
        }

        return super.getTextLogged(key);
    }
}
