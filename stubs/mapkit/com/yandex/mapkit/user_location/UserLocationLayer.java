package com.yandex.mapkit.user_location;

/** Stand-in for Yandex MapKit (native, not available here): the layer showing the user's position. */
public class UserLocationLayer {
    private boolean visible;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setHeadingEnabled(boolean enabled) {
    }
}
