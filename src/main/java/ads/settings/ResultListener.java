/*
 * A callback interface that receives a ConsentDetails object through onInfoUpdate.
 */
package ads.settings;

import userconsent.ConsentDetails;

public interface ResultListener {
    void onInfoUpdate(ConsentDetails info);
}
