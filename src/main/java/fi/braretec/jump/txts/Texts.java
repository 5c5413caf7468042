/*
 * Looks up localized names, strings and fonts for the game. The constructor loads strings.xml, or
 * exported/strings.xml when the first is absent, into two maps of XML entries whose children are
 * keyed by lowercased locale. Name and string lookups try the XML first, then Library, then repeat
 * in English, and finally return the id itself. Font and font-size lookups choose an asset name
 * from the editor flag, locale and Font role and pass it to Fonts. translateCode maps codes to
 * localized number text.
 */
package fi.braretec.jump.txts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.Game;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.graphics.Fonts;
import fi.braretec.framework.library.Library;
import fi.braretec.framework.library.Locale;
import fi.braretec.framework.library.LocalizedText;
import fi.braretec.framework.library.TextEntry;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.hud.DesktopHud.JumpKeys;
import fi.braretec.jump.hud.DesktopHud;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;

import java.util.HashMap;
import java.util.Map;

public final class Texts {
   /**
    * Maps an id to its XML entry; each entry's children are named by the lowercased locale, and a
    * later duplicate id replaces an earlier one.
    */
   private Map<String, XmlNode> stringEntries;
   private Map<String, XmlNode> nameEntries;
   /**
    * Built on the first translateCode call and null until then.
    */
   private Map<String, Integer> codeIds;

   public Texts() {
      FileHandle file = Gdx.files.internal("strings.xml");
      if (!file.exists())
         file = Gdx.files.internal("exported/strings.xml");

      XmlNode xml = FastXMLReader.parse(file.read());
      XmlNode entries = xml.getChildNamed("names");

      this.nameEntries = new HashMap<String, XmlNode>();
      this.stringEntries = new HashMap<String, XmlNode>();

      // An empty section leaves its map empty; entries are gathered by iterating from the
      // section's first child.
      if (entries.hasChildren()) {
         for (XmlNode xn : entries.getFirstChild()) {
            nameEntries.put(xn.getName(), xn);
         }
      }

      entries = xml.getChildNamed("strings");
      if (entries.hasChildren()) {
         for (XmlNode xn : entries.getFirstChild()) {
            stringEntries.put(xn.getName(), xn);
         }
      }

      Library.getText("play");
   }

   /**
    * Loops at most twice, first with the preferred locale and then with EN. Found text is
    * uppercased except for RU, and an id missing even in EN comes back unchanged and not
    * uppercased. Example: with no preferred-locale text but EN text "Ship", the second pass
    * returns "SHIP".
    */
   public final String getNameFor(String id, Locale prefersLocale) {
      do {
         XmlNode entry;
         // The XML entry wins over Library; if it lacks the locale child, lookup falls through to
         // Library for the same locale.
         if ((entry = nameEntries.get(id)) != null && entry.hasChildren() && (entry = entry.getChildNamed(prefersLocale.toString().toLowerCase())) != null) {
            String text = entry.getText();
            if (prefersLocale != Locale.RU) {
               text = text.toUpperCase();
            }
            return text;
         }

         LocalizedText textImpl = Library.getText(id);
         if (textImpl != null) {
            String text = textImpl.getText(prefersLocale);
            if (text != null) {
               if (prefersLocale != Locale.RU) {
                  text = text.toUpperCase();
               }
               return text;
            }
         }
         if (Game.debug) {
            System.out.println("Name not found for:" + id + " locale:"+prefersLocale);
         }
         if(prefersLocale == Locale.EN) {
           return id;
         } else {
           prefersLocale = Locale.EN;
         }
      } while (true);
   }

   public final String getName(String id) {
      return getNameFor(id, Game.getLocale());
   }

   public final String getString(String id) {
      return getString(id, Game.getLocale());
   }

   /**
    * Same fallback order as getNameFor, but the text is returned as stored, without uppercasing.
    */
   private String getString(String id, Locale prefersLocale) {
      do {
         XmlNode entry;
         if ((entry = stringEntries.get(id)) != null && entry.hasChildren() && (entry = entry.getChildNamed(prefersLocale.toString().toLowerCase())) != null) {
            return entry.getText();
         }
         LocalizedText textImpl = Library.getText(id);
         if (textImpl != null) {
            String vl = textImpl.getText(prefersLocale);
            if (vl != null)
               return vl;
         }
         if (Game.debug) {
            System.out.println("String not found for:" + id + " locale:"+prefersLocale);
         }
         if(prefersLocale == Locale.EN) {
            return id;
         } else {
            prefersLocale = Locale.EN;
         }
      } while (true);
   }

   /**
    * Editor mode picks desktop assets per role, with -ru variants for RU, and gives Thin the same
    * asset as Basic. Otherwise the locale selects one of three groups (EN, RU and all others). In
    * those groups Title shares Basic's asset, and HudButton and Button use the group's default.
    */
   public final BitmapFont getFont(Texts.Font font, Locale prefers) {
      if (JumpGame.editorMode) {
         if (prefers == Locale.RU) {
            switch (font) {
               case Title:
                  return Fonts.getFont("robotoBlack17-ru", prefers);
               case Basic:
                  return Fonts.getFont("robotoBold16-ru", prefers);
               case Thin:
                  return Fonts.getFont("robotoBold16-ru", prefers);
               case BIG:
                  return Fonts.getFont("tbold-ru", prefers);
               case ToolTip:
                  return Fonts.getFont("tooltip-ru", prefers);
               case HudButton:
                  return Fonts.getFont("robotoMedium17-ru", prefers);
               case Button:
                  return Fonts.getFont("buttonFontPC-ru", prefers);
               default:
                  return null;
            }
         } else {
            switch (font) {
               case Title:
                  return Fonts.getFont("robotoBlack17", prefers);
               case Basic:
                  return Fonts.getFont("robotoBold16", prefers);
               case Thin:
                  return Fonts.getFont("robotoBold16", prefers);
               case BIG:
                  return Fonts.getFont("tbold", prefers);
               case ToolTip:
                  return Fonts.getFont("tooltip", prefers);
               case HudButton:
                  return Fonts.getFont("robotoMedium17", prefers);
               case Button:
                  return Fonts.getFont("buttonFontPC", prefers);
               default:
                  return null;
            }
         }
      } else {
   
         switch (prefers) {
            case EN:
               switch (font) {
                  case Title:
                  case Basic:
                     return Fonts.getFont("corbert", prefers);
                  case Thin:
                     return Fonts.getFont("corbertThin", prefers);
                  case BIG:
                     return Fonts.getFont("tbold", prefers);
                  case ToolTip:
                     return Fonts.getFont("tooltip", prefers);
                  default:
                     return Fonts.getFont("corbert", prefers);
               }
            case RU:
               switch (font) {
                  case Title:
                  case Basic:
                     return Fonts.getFont("basic-ru", prefers);
                  case Thin:
                     return Fonts.getFont("thin-ru", prefers);
                  case BIG:
                     return Fonts.getFont("tbold-ru", prefers);
                  case ToolTip:
                     return Fonts.getFont("tooltip-ru", prefers);
                  default:
                     return Fonts.getFont("basic-ru", prefers);
               }
            default:
               switch (font) {
                  case Title:
                  case Basic:
                     return Fonts.getFont("basic", prefers);
                  case Thin:
                     return Fonts.getFont("thin", prefers);
                  case BIG:
                     return Fonts.getFont("tbold", prefers);
                  case ToolTip:
                     return Fonts.getFont("tooltip", prefers);
                  default:
                     return Fonts.getFont("basic", prefers);
               }
         }
      }
   }

   public final Vector2 getFontSize(Texts.Font font) {
      return getFontSizeFor(font, Game.getLocale());
   }

   public final BitmapFont getDefaultFont(Texts.Font font) {
      return getFont(font, Game.getLocale());
   }

   /**
    * In editor mode nothing is measured: the shared GeometryUtils.tmp is zeroed and returned, so
    * later writes to it change what callers hold. Otherwise the asset name is chosen by locale
    * group and role, and Fonts.getSize supplies the size.
    */
   public final Vector2 getFontSizeFor(Texts.Font font, Locale prefers) {
      if (JumpGame.editorMode) {
         GeometryUtils.tmp.set(0, 0);
         Texts.Font titleFont = Texts.Font.Title;
      } else {
   
         switch (prefers) {
            case EN:
               switch (font) {
                  case Thin:
                     return Fonts.getSize("corbertThin");
                  case BIG:
                     return Fonts.getSize("tbold");
                  default:
                     return Fonts.getSize("corbert");
               }
            case RU:
               switch (font) {
                  case Title:
                  case Basic:
                     return Fonts.getSize("basic-ru");
                  case Thin:
                     return Fonts.getSize("thin-ru");
                  case BIG:
                     return Fonts.getSize("tbold-ru");
                  default:
                     return Fonts.getSize("basic-ru");
               }
            default:
               switch (font) {
                  case Thin:
                     return Fonts.getSize("thin");
                  case BIG:
                     return Fonts.getSize("trebuc");
                  default:
                     return Fonts.getSize("basic");
               }
         }
      }
      return GeometryUtils.tmp;
   }

   /**
    * The number's decimal string is the Library text id, e.g. 12 looks up "12", and getCurrentText
    * supplies the text.
    */
   public static String numberToText(int number) {
      LocalizedText textImpl = Library.getTextOrEmpty(Integer.toString(number));
      return textImpl.getCurrentText();
   }

   /**
    * Uppercased except for RU, matching getNameFor.
    */
   public final String numberToUpperText(int number) {
      String vl = numberToText(number);
      if (Game.getLocale() != Locale.RU) {
         vl = vl.toUpperCase();
      }
      return vl;
   }

   /**
    * Yields a space and the key name in parentheses, e.g. " (X)" for a key named X.
    */
   public static String keysSuffix(DesktopHud.JumpKeys jumpKeys) {
      return " (" + jumpKeys.getKeyName() + ")";
   }

   /**
    * The first call builds codeIds from Library.getTextEntries(1444), keyed by lowercased key,
    * with each value parsed as an int. Matching ignores case: with an entry key "Abc" and value
    * "5", translateCode("ABC") returns numberToText(5) uppercased, while an unknown code is
    * returned unchanged.
    */
   public final String translateCode(String code) {
      if(codeIds == null) {
         codeIds = new HashMap<String, Integer>();
         for (TextEntry id : Library.getTextEntries(1444)) {
            int intId = Integer.parseInt(id.value);
            codeIds.put(id.key.toLowerCase(), intId);
         }
      }
      Integer integer = codeIds.get(code.toLowerCase());
      if (integer != null) {
         String vl = numberToText(integer);
         if (vl != null) {
            code = vl.toUpperCase();
         }
      }

      return code;
   }

/**
 * Font roles requested by UI code; getFont and getFontSizeFor map each role to an asset per
 * locale.
 */
public enum Font {
   Basic,
   Thin,
   BIG,
   ToolTip,
   HudButton,
   Button,
   Title

}
}
