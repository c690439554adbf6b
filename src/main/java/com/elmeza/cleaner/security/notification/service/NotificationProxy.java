/*
 * Declares the five callbacks NotificationReceiver invokes, one per broadcast action.
 */
package com.elmeza.cleaner.security.notification.service;

public interface NotificationProxy {
    void NotificationLight();

    void NotificationWifi();

    void NotificationVirus();

    void NotificationStyle();

    void NotificationBoost();
}
