package com.github.ixtevex.redisdata.jedis.util;

import redis.clients.jedis.ZParams;

/**
 * Provides utility methods to transform RedisData objects into Jedis objects.
 */
public class JedisUtils {

    /**
     * Transforms a RedisData ZParams object to a Jedis ZParams object.
     * When the aggregate function field of the ZParams object is null, the aggregate function is not set.
     * When the weights array of the ZParams object is empty, the weights are not set.
     *
     * @param redisDataZParams to transform into a ZParams Jedis object
     * @return the transformed RedisData ZParams into a ZParams Jedis object
     */
    public static ZParams transformRedisDataZParamsToJedisZparams(com.github.ixtevex.redisdata.request.ZParams redisDataZParams) {
        ZParams jedisZParams = new ZParams();
        if (redisDataZParams.getAggregate() != null) {
            // Maps by constant name, so every RedisData Aggregate name must also exist in Jedis
            // ZParams.Aggregate; otherwise valueOf throws IllegalArgumentException.
            jedisZParams = jedisZParams.aggregate(ZParams.Aggregate.valueOf(redisDataZParams.getAggregate().toString()));
        }
        // Built ZParams always carry a non-null array; empty means no weights were added.
        if (redisDataZParams.getWeights().length > 0) {
            jedisZParams = jedisZParams.weights(redisDataZParams.getWeights());
        }
        return jedisZParams;
    }
}
