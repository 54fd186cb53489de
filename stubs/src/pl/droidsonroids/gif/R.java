// Stands in for the R class that the Android build generates for android-gif-drawable (its aar ships
// only R.txt; aapt here packages the app's resources alone). Values as in the aar's R.txt: no attr
// is packaged, so a GifImageView takes its defaults.
package pl.droidsonroids.gif;

public final class R {
    public static final class attr {
        public static int freezesAnimation = 0x0;
        public static int gifSource = 0x0;
        public static int isOpaque = 0x0;
        public static int loopCount = 0x0;
    }

    public static final class styleable {
        public static int[] GifTextureView = {0x0, 0x0};
        public static int GifTextureView_gifSource = 0;
        public static int GifTextureView_isOpaque = 1;
        public static int[] GifView = {0x0, 0x0};
        public static int GifView_freezesAnimation = 0;
        public static int GifView_loopCount = 1;
    }
}
