package com.tt.common.eventbus;

/**
 * Creates events by reflection, see ReflectEventFactory.
 */
public class ConcreteFactory extends ReflectEventFactory {

    public <T extends BaseEvent> T create(Class<T> eventType) {
        return createEvent(eventType);
    }
}
