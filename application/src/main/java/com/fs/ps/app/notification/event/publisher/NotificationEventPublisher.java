/*
 * Spring component that hands each NotificationEvent to the injected ApplicationEventPublisher. It
 * uses field injection, so it must be created by Spring, not with new.
 */
package com.fs.ps.app.notification.event.publisher;

import com.fs.ps.app.notification.event.NotificationEvent;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

@Component
public class NotificationEventPublisher {

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    public void publishEvent(NotificationEvent notificationEvent) {
        applicationEventPublisher.publishEvent(notificationEvent);
    }
}
