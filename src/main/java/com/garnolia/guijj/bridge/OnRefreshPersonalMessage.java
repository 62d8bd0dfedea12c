/*
 * One no-argument void callback; implementers receive no payload along with the notification.
 */
package com.garnolia.guijj.bridge;

public interface OnRefreshPersonalMessage {
    public void onRefreshPersonalMessage();
}
