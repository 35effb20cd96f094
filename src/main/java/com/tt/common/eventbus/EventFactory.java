package com.tt.common.eventbus;

/**
 * eventbus event 工厂
 *
 */
public abstract class EventFactory {

    /**
     * Creates an event instance
     *
     * @param eventType event type
     * @return event
     */
    public abstract <T extends BaseEvent> T createEvent(Class<T> eventType);

}
