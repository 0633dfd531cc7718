/*
 * A callback interface that receives a StatusInfo through onStatus.
 */
package ads.settings;

public interface StatusListener {
    void onStatus(StatusInfo info);
}
