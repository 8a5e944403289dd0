/*
 * Callback contract for receivers of location fixes and connection-failure notices.
 */
package com.calsanor.setdriver.Service;

import com.calsanor.setdriver.buy.delivery.map.LatLng;

public interface LocationChangeListner {
    void ChangeLocation(LatLng location);
    void badConnection();
}
