/*
 * Creates events by loading the given class by its name and calling its no-argument constructor;
 * any exception is printed and gives null.
 */
package com.tt.common.eventbus;

/**
 * 对象反射方式创建某种类型的Event
 *
 */
public class ReflectEventFactory extends EventFactory {

    @Override
    public <T extends BaseEvent> T createEvent(Class<T> eventType) {
        T baseEvent = null;
        try {
            String name = eventType.getName();
            baseEvent = (T) Class.forName(name).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseEvent;
    }
}
