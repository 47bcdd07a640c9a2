// Stand-in for the host (Forge): a capability that an entity may lack.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Function;

public final class LazyOptional<T> {
    private final Optional<T> value;

    private LazyOptional(Optional<T> value) {
        this.value = value;
    }

    /** Empty when the value is null. */
    public static <T> LazyOptional<T> of(T value) {
        return new LazyOptional<>(Optional.ofNullable(value));
    }

    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        return new LazyOptional<>(value.map(mapper));
    }

    public T orElse(T other) {
        return value.orElse(other);
    }
}
