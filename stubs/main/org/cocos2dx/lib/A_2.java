// Stand-in for the engine's resource table: the strings of the wallpaper dialogs.
package org.cocos2dx.lib;

import com.ralverex.R;

public class A_2 {
    public static final int f = R.string.wallpaper_saved_title;
    public static final int a = R.string.wallpaper_saved_message;
    public static final int d = R.string.wallpaper_not_saved_title;
    public static final int b = R.string.wallpaper_not_saved_message;
}
