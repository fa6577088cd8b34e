package com.fs.ps.app.notification.event;

import java.util.Map;

import lombok.Getter;
import org.springframework.context.ApplicationEvent;

/**
 * What happened (the type) and to what (the data map), published through Spring's events.
 */
@Getter
public class NotificationEvent extends ApplicationEvent {

    private final NotificationEventType notificationEventType;
    private final Map<String, Object> data;

    public NotificationEvent(Object source, NotificationEventType notificationEventType, Map<String, Object> data) {
        super(source);
        this.notificationEventType = notificationEventType;
        this.data = data;
    }

    public enum NotificationEventType {
        ACCOUNT_CREATED, SCHEDULE_UPDATED
    }
}
