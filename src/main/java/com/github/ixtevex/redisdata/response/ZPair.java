package com.github.ixtevex.redisdata.response;

import java.util.Objects;

/**
 * A member of a sorted set with its score. Pairs with equal score and value are equal.
 *
 * @param <T> type of the member
 */
public class ZPair<T> {

    private final double score;
    private final T value;

    public ZPair(double score, T value) {
        this.score = score;
        this.value = value;
    }

    public double getScore() {
        return score;
    }

    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ZPair)) {
            return false;
        }
        final ZPair<?> other = (ZPair<?>) o;
        return Double.compare(score, other.score) == 0 && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(score, value);
    }
}
