package app.pivo.android.meet.util;

/**
 * A value posted through LiveData that is handled once. Written in Java so that Kotlin reads
 * getContentIfNotHandled() both as a call and as the property contentIfNotHandled.
 */
public class Event<T> {

    private final T content;
    private boolean hasBeenHandled = false;

    public Event(T content) {
        this.content = content;
    }

    /**
     * Returns the content the first time, then null.
     */
    public T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }

    /**
     * Returns the content, handled or not.
     */
    public T peekContent() {
        return content;
    }
}
