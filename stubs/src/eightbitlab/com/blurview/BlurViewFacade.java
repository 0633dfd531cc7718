// Stand-in for BlurView's BlurViewFacade (com.github.Dimezis:BlurView), not the real library.
package eightbitlab.com.blurview;

public interface BlurViewFacade {
    BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm);

    BlurViewFacade setBlurRadius(float radius);
}
