package com.github.ixtevex.redisdata.request;

import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Container for sorted set aggregation parameters.
 */
public class ZParams {

    private final Aggregate aggregate;
    private final int[] weights;

    /**
     * Enum describing the different aggregation functions available.
     */
    public enum Aggregate {
        SUM, MIN, MAX;
    }

    /**
     * Only called from Builder.build, so aggregate is null when the builder was never given one.
     */
    private ZParams(@Nonnull Aggregate aggregate, @Nonnull int... weights) {
        this.aggregate = aggregate;
        this.weights = weights;
    }

    /**
     * Retrieves the aggregation function specified by this ZParams object.
     * @return the aggregation function specified by this ZParams object
     */
    public Aggregate getAggregate() {
        return aggregate;
    }

    /**
     * Retrieves the weights specified by this ZParams object.
     * @return the weights specified by this ZParams object
     */
    public int[] getWeights() {
        // Returns the stored array itself, so changes made by the caller are seen by this object.
        return weights;
    }

    /**
     * Create a new Builder for ZParams to be built.
     * @return a new builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builder class which allows for chained creation of ZParams.
     */
    public static class Builder  {
        private Aggregate aggregate;
        /**
         * Kept in insertion order, one weight per sorted set, matching the order of the sets.
         */
        private List<Integer> weights = new ArrayList<>();

        private Builder() { }

        /**
         * Sets the aggregation function to be used on the sorted sets.
         * May be null.
         * @param aggregate the aggregation function
         * @return builder for chained calling
         */
        public Builder withAggregate(Aggregate aggregate) {
            // A later call replaces an earlier one; null leaves the aggregate unset, so none is
            // passed on.
            this.aggregate = aggregate;
            return this;
        }

        /**
         * The weights to be used on the underlying sorted sets, row by row.
         * @param weight the weight of the corresponding sorted set
         * @return builder for chained calling
         */
        public Builder withWeight(int weight) {
            weights.add(weight);
            return this;
        }

        /**
         * Constructs and returns a new ZParams object which contains the
         * specified ZParams configuration of this Builder.
         * @return a new ZParams object
         */
        public ZParams build() {
            // Ints.toArray copies the list, so later withWeight calls on this builder do not
            // change the built object; no weights gives an empty array.
            return new ZParams(aggregate, Ints.toArray(weights));
        }
    }
}
