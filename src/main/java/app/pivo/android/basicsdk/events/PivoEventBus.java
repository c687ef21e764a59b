/*
 * Routes rotator events by integer subject. Each number gets one serialized PublishSubject on
 * first use, and every publish and subscribe on that number shares it. Subscriptions are grouped
 * per owner, so unregister disposes them together. An event published before a subscribe is not
 * replayed to that subscriber.
 */
package app.pivo.android.basicsdk.events;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Rotator events by subject: 0 connected, 1 connection failure, 2 scanning, 3 remote control,
 * 4 name, 5 battery, timeout and answered commands, 6 MAC address, 7 bypass.
 */
public final class PivoEventBus {

    private static final Map<Integer, Subject<Object>> subjects = new HashMap<>();
    private static final Map<Object, CompositeDisposable> owners = new HashMap<>();

    private PivoEventBus() {
    }

    /**
     * Synchronized so two first calls for one number cannot each create a subject. The serialized
     * wrapper lets publish, which holds no lock, call onNext from any thread.
     */
    private static synchronized Subject<Object> subject(int subject) {
        Subject<Object> s = subjects.get(subject);
        if (s == null) {
            s = PublishSubject.create().toSerialized();
            subjects.put(subject, s);
        }
        return s;
    }

    public static void publish(int subject, Object event) {
        subject(subject).onNext(event);
    }

    public static synchronized void subscribe(int subject, Object owner, Consumer<Object> consumer) {
        CompositeDisposable disposables = owners.get(owner);
        if (disposables == null) {
            disposables = new CompositeDisposable();
            owners.put(owner, disposables);
        }
        disposables.add(subject(subject).subscribe(consumer));
    }

    public static synchronized void unregister(Object owner) {
        // Removing the entry means a later subscribe by the same owner starts a new group.
        CompositeDisposable disposables = owners.remove(owner);
        if (disposables != null) disposables.dispose();
    }
}
