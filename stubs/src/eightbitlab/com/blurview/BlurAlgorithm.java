// Stand-in for BlurView's BlurAlgorithm (com.github.Dimezis:BlurView), not the real library.
package eightbitlab.com.blurview;

public interface BlurAlgorithm {
}
