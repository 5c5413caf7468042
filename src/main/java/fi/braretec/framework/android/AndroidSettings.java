/*
 * Classifies the device by screen width in pixels, then writes a low-performance flag and texture
 * filters into Settings2 from that width and the processor count. configure needs a live Activity
 * for its display metrics and must run before deviceSize or those Settings2 fields are read.
 */
package fi.braretec.framework.android;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

import com.badlogic.gdx.graphics.Texture.TextureFilter;

import fi.braretec.framework.Settings2;

/** This class contains all android specific settings and performance optimizations affecting runtime.
 */
public final class AndroidSettings {

    /**
     * Type of device
     */
    public static enum DeviceSize {
        LowRes, MediumRes, HighRes
    }

    /**
     * Stays null until configure has run.
     */
    public static AndroidSettings.DeviceSize deviceSize;


    /**
     * Configures android properties, like different Device sizes.
     */
    public static void configure(Activity activity) {
        //Device size from screen width
        int pixels;
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            pixels = metrics.widthPixels;

        // Width bands: below 400 is LowRes, 400 to 719 is MediumRes, 720 and above is HighRes; for
        // example, 480 pixels gives MediumRes.
        if (pixels < 400) {
            deviceSize = DeviceSize.LowRes;
        } else if (pixels >= 400 && pixels < 720 || pixels < 720) {
            deviceSize = DeviceSize.MediumRes;
        } else {
            deviceSize = DeviceSize.HighRes;
        }

        //performance settings
        int processors = Runtime.getRuntime().availableProcessors();
        // Low performance needs both a width under 850 and a single processor; for example, 800
        // pixels on one core sets the flag unless the model matches the excluded one, and then the
        // flag keeps its earlier value.
        if (pixels < 850
                && processors == 1) 
        {
        	if ( !android.os.Build.MODEL.equals("GT-I9100") ) //this model is left out of low performance mode
        	{
        		Settings2.lowPerformance = true;
        	}
        } else {
            Settings2.lowPerformance = false;
        }

        //texture filter settings
        switch (deviceSize) {
            case LowRes:
                Settings2.minFilter = TextureFilter.Linear;
                Settings2.magFilter = TextureFilter.Linear;
                break;
            case MediumRes:
                Settings2.minFilter = TextureFilter.Linear;
                Settings2.magFilter = TextureFilter.Linear;
                break;
            case HighRes:
                Settings2.minFilter = TextureFilter.Linear;
                Settings2.magFilter = TextureFilter.Linear;
                break;
            default:
                Settings2.minFilter = TextureFilter.Linear;
                Settings2.magFilter = TextureFilter.Linear;
                break;
        }
    }


}
