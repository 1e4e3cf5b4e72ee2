package com.veltatix.deep.bean;

import android.database.Observable;

/**
 * 描 述：An event that a panel of the pro editor sends to the screen that hosts it (for example
 * 1108: a caption template was picked, 1072: the clip animation was removed, 1105: a bubble or
 * flower text was applied). Listeners registered with register receive every event sent.
 */
public class MessageEvent {
    private static final EventObservable sObservable = new EventObservable();
    private final int mEventType;
    private final Object mData;

    private MessageEvent(int eventType, Object data) {
        mEventType = eventType;
        mData = data;
    }

    public int getEventType() {
        return mEventType;
    }

    /**
     * The event's payload, null when it was sent without one.
     */
    public Object getData() {
        return mData;
    }

    public static void sendEvent(Object data, int code) {
        sObservable.notify(new MessageEvent(code, data));
    }

    public static void sendEvent(int code) {
        sendEvent(null, code);
    }

    public static void register(EventListener listener) {
        sObservable.registerObserver(listener);
    }

    public static void unregister(EventListener listener) {
        sObservable.unregisterObserver(listener);
    }

    /**
     * Receives the events sent while it is registered.
     */
    public interface EventListener {
        void onMessageEvent(MessageEvent event);
    }

    private static class EventObservable extends Observable<EventListener> {
        void notify(MessageEvent event) {
            EventListener[] listeners;
            synchronized (mObservers) {
                listeners = mObservers.toArray(new EventListener[0]);
            }
            for (EventListener listener : listeners) {
                listener.onMessageEvent(event);
            }
        }
    }
}
