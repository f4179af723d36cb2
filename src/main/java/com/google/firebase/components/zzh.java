/*
 * Event bus that keeps, for each event class, a concurrent map from handler to the executor it
 * runs on. Events published before zza() is called wait in a queue. zza() detaches the queue under
 * the lock and publishes each event again. After that, publish dispatches at once by giving each
 * matching handler's executor the task built by zzi.zza. Subscribing without an executor uses the
 * one passed to the constructor.
 */
package com.google.firebase.components;

import android.support.annotation.GuardedBy;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class zzh implements Publisher, Subscriber {
    private final Executor zzc;
    @GuardedBy("this")
    private Queue<Event<?>> zzb = new ArrayDeque();
    @GuardedBy("this")
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> zza = new HashMap();

    zzh(Executor executor) {
        this.zzc = executor;
    }

    // Hands the event to the handler stored as the key of the entry.
    static void access$24900(Map.Entry entry, Event event) {
        ((EventHandler) entry.getKey()).handle(event);
    }

    @Override // com.google.firebase.events.Publisher
    public void publish(Event<?> event) {
        Preconditions.checkNotNull(event);
        synchronized (this) {
            // Checked under the lock, so an event is either queued before zza() takes the queue or
            // dispatched directly, and is not lost between the two.
            if (this.zzb != null) {
                this.zzb.add(event);
                return;
            }
        }
        // Matches only the exact event.getType() key, not supertypes. Iterating a
        // ConcurrentHashMap view means a subscribe or unsubscribe during dispatch does not throw
        // ConcurrentModificationException.
        for (Map.Entry<EventHandler<Object>, Executor> entry : zza(event)) {
            entry.getValue().execute(zzi.zza(entry, event));
        }
    }

    @Override // com.google.firebase.events.Subscriber
    public <T> void subscribe(Class<T> cls, EventHandler<? super T> eventHandler) {
        subscribe(cls, this.zzc, eventHandler);
    }

    @Override // com.google.firebase.events.Subscriber
    public synchronized <T> void subscribe(Class<T> cls, Executor executor, EventHandler<? super T> eventHandler) {
        Preconditions.checkNotNull(cls);
        Preconditions.checkNotNull(eventHandler);
        Preconditions.checkNotNull(executor);
        if (!this.zza.containsKey(cls)) {
            this.zza.put(cls, new ConcurrentHashMap<>());
        }
        // Subscribing the same handler again for a class replaces its executor instead of adding a
        // second entry.
        this.zza.get(cls).put((EventHandler<Object>) eventHandler, executor);
    }

    @Override // com.google.firebase.events.Subscriber
    public synchronized <T> void unsubscribe(Class<T> cls, EventHandler<? super T> eventHandler) {
        Preconditions.checkNotNull(cls);
        Preconditions.checkNotNull(eventHandler);
        if (this.zza.containsKey(cls)) {
            ConcurrentHashMap<EventHandler<Object>, Executor> concurrentHashMap = this.zza.get(cls);
            concurrentHashMap.remove(eventHandler);
            // Removing an emptied map keeps the lookup in publish returning the empty set for that
            // class.
            if (concurrentHashMap.isEmpty()) {
                this.zza.remove(cls);
            }
        }
    }

    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> zza(Event<?> event) {
        ConcurrentHashMap<EventHandler<Object>, Executor> concurrentHashMap = this.zza.get(event.getType());
        if (concurrentHashMap == null) {
            return Collections.emptySet();
        }
        // Returns the live entry view, not a copy, so changes made after the lookup may show up
        // during iteration.
        return concurrentHashMap.entrySet();
    }

    final void zza() {
        Queue<Event<?>> queue = null;
        synchronized (this) {
            if (this.zzb != null) {
                queue = this.zzb;
                // Nulling before the events are published again makes publish dispatch them
                // instead of queuing them; a second zza() call finds null and does nothing.
                this.zzb = null;
            }
        }
        if (queue != null) {
            for (Event<?> event : queue) {
                publish(event);
            }
        }
    }
}
