package biz.solmevan.main.models;

/**
 * Mutable holder for a single value.
 *
 * @param <T> Type of the held value
 */
public class ValueHolder<T>
{

    /**
     * Starts as null until setValue is called, with no synchronization.
     */
    private T value;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
