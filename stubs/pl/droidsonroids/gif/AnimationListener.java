// Stand-in for android-gif-drawable (pl.droidsonroids.gif, native-only decoder): told when the
// animation has played through.
package pl.droidsonroids.gif;

public interface AnimationListener {
    void onAnimationCompleted(int loopNumber);
}
