package com.github.ixtevex.redisdata.jedis;

import com.github.ixtevex.redisdata.datamapper.DataMapper;
import com.github.ixtevex.redisdata.jedis.response.JedisByteArrayListToMappableListResponse;
import com.github.ixtevex.redisdata.jedis.response.JedisByteArrayMapToKeyValueLMapResponse;
import com.github.ixtevex.redisdata.jedis.response.JedisByteArraySetToMappableSetResponse;
import com.github.ixtevex.redisdata.jedis.response.JedisByteArraySetToStringSetResponse;
import com.github.ixtevex.redisdata.jedis.response.JedisImmediateResponse;
import com.github.ixtevex.redisdata.jedis.response.JedisLPairResponse;
import com.github.ixtevex.redisdata.jedis.response.JedisMappableResponse;
import com.github.ixtevex.redisdata.jedis.response.JedisNumberToBooleanResponse;
import com.github.ixtevex.redisdata.jedis.response.JedisParseableResponse;
import com.github.ixtevex.redisdata.jedis.response.JedisSameTypeResponse;
import com.github.ixtevex.redisdata.jedis.response.JedisZPairSetResponse;
import com.github.ixtevex.redisdata.jedis.util.JedisUtils;
import com.github.ixtevex.redisdata.request.BinaryOperation;
import com.github.ixtevex.redisdata.request.ListPosition;
import com.github.ixtevex.redisdata.request.ZParams;
import com.github.ixtevex.redisdata.response.Encoding;
import com.github.ixtevex.redisdata.response.LPair;
import com.github.ixtevex.redisdata.response.Response;
import com.github.ixtevex.redisdata.response.Status;
import com.github.ixtevex.redisdata.response.Type;
import com.github.ixtevex.redisdata.response.ZPair;
import com.github.ixtevex.redisdata.session.AbstractSession;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.BinaryClient;
import redis.clients.jedis.BitOP;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.Protocol;
import redis.clients.jedis.Tuple;
import redis.clients.util.SafeEncoder;

/**
 * Session running each command at once on its Jedis connection, through Jedis's binary API.
 */
public class JedisSession<K, V> extends AbstractSession<K, V> {

    private final Jedis jedis;

    public JedisSession(Jedis jedis, DataMapper<K> keyDataMapper, Class<K> keyClass, DataMapper<V> valueDataMapper, Class<V> valueClass) {
        super(keyDataMapper, keyClass, valueDataMapper, valueClass);
        this.jedis = jedis;
    }

    private byte[] key(K key) {
        return keyDataMapper.serialize(key);
    }

    private byte[][] keys(K[] keys) {
        return transfromObjectArrayToByteArrays(keys, keyDataMapper);
    }

    private byte[] value(V value) {
        return valueDataMapper.serialize(value);
    }

    private byte[][] values(V[] values) {
        return transfromObjectArrayToByteArrays(values, valueDataMapper);
    }

    private byte[] lockKey(K key) {
        return concat(LOCK_KEY_PREFIX, key(key));
    }

    private static <T> Response<T> same(T reply) {
        return new JedisSameTypeResponse<T>(new JedisImmediateResponse<T>(reply));
    }

    private static Response<Boolean> bool(Long reply) {
        return new JedisNumberToBooleanResponse<Long>(new JedisImmediateResponse<Long>(reply));
    }

    @SuppressWarnings("unchecked")
    private static <T> Response<T> parsed(Object reply, Class<T> clazz) {
        return new JedisParseableResponse<T>(new JedisImmediateResponse(reply), clazz);
    }

    private Response<K> mappedKey(byte[] reply) {
        return new JedisMappableResponse<K>(new JedisImmediateResponse<byte[]>(reply), keyDataMapper, keyClass);
    }

    private Response<V> mappedValue(byte[] reply) {
        return new JedisMappableResponse<V>(new JedisImmediateResponse<byte[]>(reply), valueDataMapper, valueClass);
    }

    private Response<List<V>> valueList(List<byte[]> reply) {
        return new JedisByteArrayListToMappableListResponse<V>(new JedisImmediateResponse<List<byte[]>>(reply), valueDataMapper, valueClass);
    }

    private Response<Set<V>> valueSet(Set<byte[]> reply) {
        return new JedisByteArraySetToMappableSetResponse<V>(new JedisImmediateResponse<Set<byte[]>>(reply), valueDataMapper, valueClass);
    }

    private Response<Set<ZPair<V>>> zPairs(Set<Tuple> reply) {
        return new JedisZPairSetResponse<V>(new JedisImmediateResponse<Set<Tuple>>(reply), valueDataMapper, valueClass);
    }

    private Response<LPair<K, V>> lPair(List<byte[]> reply) {
        return new JedisLPairResponse<K, V>(new JedisImmediateResponse<List<byte[]>>(reply), keyDataMapper, keyClass, valueDataMapper, valueClass);
    }

    // KeyCommand

    @Override
    public Response<Boolean> del(K key) {
        return bool(jedis.del(key(key)));
    }

    @Override
    public Response<byte[]> dump(K key) {
        return same(jedis.dump(key(key)));
    }

    @Override
    public Response<Boolean> exists(K key) {
        return same(jedis.exists(key(key)));
    }

    @Override
    public Response<Boolean> expire(K key, int seconds) {
        return bool(jedis.expire(key(key), seconds));
    }

    @Override
    public Response<Boolean> expireAt(K key, long timestamp) {
        return bool(jedis.expireAt(key(key), timestamp));
    }

    @Override
    public Response<Set<String>> keys(String pattern, Charset charset) {
        return new JedisByteArraySetToStringSetResponse(new JedisImmediateResponse<Set<byte[]>>(jedis.keys(pattern.getBytes(charset))), charset);
    }

    @Override
    public Response<Status> migrate(K key, String host, int port, int destinationDb, int timeout) {
        return parsed(jedis.migrate(SafeEncoder.encode(host), port, key(key), destinationDb, timeout), Status.class);
    }

    @Override
    public Response<Boolean> move(K key, int db) {
        return bool(jedis.move(key(key), db));
    }

    @Override
    public Response<Long> objectRefCount(K key) {
        return same(jedis.objectRefcount(key(key)));
    }

    @Override
    public Response<Encoding> objectEncoding(K key) {
        return parsed(jedis.objectEncoding(key(key)), Encoding.class);
    }

    @Override
    public Response<Long> objectIdleTime(K key) {
        return same(jedis.objectIdletime(key(key)));
    }

    @Override
    public Response<Boolean> persist(K key) {
        return bool(jedis.persist(key(key)));
    }

    @Override
    public Response<Boolean> pexpire(K key, int milliseconds) {
        return bool(jedis.pexpire(key(key), milliseconds));
    }

    @Override
    public Response<Boolean> pexpireAt(K key, long millisecondsTimestamp) {
        return bool(jedis.pexpireAt(key(key), millisecondsTimestamp));
    }

    @Override
    public Response<Long> pttl(K key) {
        return same(jedis.pttl(key(key)));
    }

    @Override
    public Response<K> randomKey() {
        return mappedKey(jedis.randomBinaryKey());
    }

    @Override
    public Response<Status> rename(K key, K newKey) {
        return parsed(jedis.rename(key(key), key(newKey)), Status.class);
    }

    @Override
    public Response<Boolean> renameNx(K key, K newKey) {
        return bool(jedis.renamenx(key(key), key(newKey)));
    }

    @Override
    public Response<Status> restore(K key, byte[] serializedValue, int ttl) {
        return parsed(jedis.restore(key(key), ttl, serializedValue), Status.class);
    }

    @Override
    public Response<List<V>> sort(K key) {
        return valueList(jedis.sort(key(key)));
    }

    @Override
    public Response<Long> sort(K key, K destination) {
        return same(jedis.sort(key(key), key(destination)));
    }

    @Override
    public Response<Long> ttl(K key) {
        return same(jedis.ttl(key(key)));
    }

    @Override
    public Response<Type> type(K key) {
        return parsed(jedis.type(key(key)), Type.class);
    }

    @Override
    public Response<Boolean> lock(K key) {
        return bool(jedis.setnx(lockKey(key), Protocol.toByteArray(1)));
    }

    @Override
    public Response<Boolean> unlock(K key) {
        return bool(jedis.del(lockKey(key)));
    }

    // StringCommand

    @Override
    public Response<Long> append(K key, V value) {
        return same(jedis.append(key(key), value(value)));
    }

    @Override
    public Response<Long> bitCount(K key) {
        return same(jedis.bitcount(key(key)));
    }

    @Override
    public Response<Long> bitCount(K key, long start, long end) {
        return same(jedis.bitcount(key(key), start, end));
    }

    @Override
    public Response<Long> bitOp(BinaryOperation operation, K destination, K... keys) {
        return same(jedis.bitop(BitOP.valueOf(operation.name()), key(destination), keys(keys)));
    }

    @Override
    public Response<Long> decr(K key) {
        return same(jedis.decr(key(key)));
    }

    @Override
    public Response<Long> decrBy(K key, long decrement) {
        return same(jedis.decrBy(key(key), decrement));
    }

    @Override
    public Response<V> get(K key) {
        return mappedValue(jedis.get(key(key)));
    }

    @Override
    public Response<Boolean> getBit(K key, long offset) {
        return same(jedis.getbit(key(key), offset));
    }

    @Override
    public Response<V> getRange(K key, long start, long end) {
        return mappedValue(jedis.getrange(key(key), start, end));
    }

    @Override
    public Response<V> getSet(K key, V value) {
        return mappedValue(jedis.getSet(key(key), value(value)));
    }

    @Override
    public Response<Long> incr(K key) {
        return same(jedis.incr(key(key)));
    }

    @Override
    public Response<Long> incrBy(K key, long increment) {
        return same(jedis.incrBy(key(key), increment));
    }

    @Override
    public Response<Double> incrByFloat(K key, double increment) {
        return same(jedis.incrByFloat(key(key), increment));
    }

    @Override
    public Response<List<V>> mGet(K... keys) {
        return valueList(jedis.mget(keys(keys)));
    }

    @Override
    public Response<Status> mSet(Map<K, V> keyValues) {
        return parsed(jedis.mset(transformKeyValueMapToByteArrays(keyValues).toArray(new byte[0][])), Status.class);
    }

    @Override
    public Response<Boolean> mSetNx(Map<K, V> keyValues) {
        return bool(jedis.msetnx(transformKeyValueMapToByteArrays(keyValues).toArray(new byte[0][])));
    }

    @Override
    public Response<Status> pSetEx(K key, V value, int milliseconds) {
        return parsed(jedis.psetex(key(key), (long) milliseconds, value(value)), Status.class);
    }

    @Override
    public Response<Status> set(K key, V value) {
        return parsed(jedis.set(key(key), value(value)), Status.class);
    }

    @Override
    public Response<Boolean> setBit(K key, long offset, boolean value) {
        return same(jedis.setbit(key(key), offset, value));
    }

    @Override
    public Response<Status> setEx(K key, V value, int seconds) {
        return parsed(jedis.setex(key(key), seconds, value(value)), Status.class);
    }

    @Override
    public Response<Boolean> setNx(K key, V value) {
        return bool(jedis.setnx(key(key), value(value)));
    }

    @Override
    public Response<Long> setRange(K key, long offset, V value) {
        return same(jedis.setrange(key(key), offset, value(value)));
    }

    @Override
    public Response<Long> strLen(K key) {
        return same(jedis.strlen(key(key)));
    }

    // ListCommand

    @Override
    public Response<LPair<K, V>> blPop(K... keys) {
        return blPop(keys, 0);
    }

    @Override
    public Response<LPair<K, V>> blPop(K[] keys, int timeout) {
        return lPair(jedis.blpop(timeout, keys(keys)));
    }

    @Override
    public Response<LPair<K, V>> brPop(K... keys) {
        return brPop(keys, 0);
    }

    @Override
    public Response<LPair<K, V>> brPop(K[] keys, int timeout) {
        return lPair(jedis.brpop(timeout, keys(keys)));
    }

    @Override
    public Response<V> brPopLPush(K source, K destination) {
        return brPopLPush(source, destination, 0);
    }

    @Override
    public Response<V> brPopLPush(K source, K destination, int timeout) {
        return mappedValue(jedis.brpoplpush(key(source), key(destination), timeout));
    }

    @Override
    public Response<V> lIndex(K key, long index) {
        return mappedValue(jedis.lindex(key(key), index));
    }

    @Override
    public Response<Long> lInsert(K key, ListPosition position, V pivot, V value) {
        return same(jedis.linsert(key(key), BinaryClient.LIST_POSITION.valueOf(position.name()), value(pivot), value(value)));
    }

    @Override
    public Response<Long> lLen(K key) {
        return same(jedis.llen(key(key)));
    }

    @Override
    public Response<V> lPop(K key) {
        return mappedValue(jedis.lpop(key(key)));
    }

    @Override
    public Response<Long> lPush(K key, V... values) {
        return same(jedis.lpush(key(key), values(values)));
    }

    @Override
    public Response<Long> lPushX(K key, V value) {
        return same(jedis.lpushx(key(key), value(value)));
    }

    @Override
    public Response<List<V>> lRange(K key, long start, long stop) {
        return valueList(jedis.lrange(key(key), start, stop));
    }

    @Override
    public Response<Long> lRem(K key, V value, long count) {
        return same(jedis.lrem(key(key), count, value(value)));
    }

    @Override
    public Response<Status> lSet(K key, V value, long index) {
        return parsed(jedis.lset(key(key), index, value(value)), Status.class);
    }

    @Override
    public Response<Status> lTrim(K key, long start, long stop) {
        return parsed(jedis.ltrim(key(key), start, stop), Status.class);
    }

    @Override
    public Response<V> rPop(K key) {
        return mappedValue(jedis.rpop(key(key)));
    }

    @Override
    public Response<V> rPopLPush(K source, K destination) {
        return mappedValue(jedis.rpoplpush(key(source), key(destination)));
    }

    @Override
    public Response<Long> rPush(K key, V... values) {
        return same(jedis.rpush(key(key), values(values)));
    }

    @Override
    public Response<Long> rPushX(K key, V value) {
        return same(jedis.rpushx(key(key), value(value)));
    }

    // SetCommand

    @Override
    public Response<Long> sAdd(K key, V... members) {
        return same(jedis.sadd(key(key), values(members)));
    }

    @Override
    public Response<Long> sCard(K key) {
        return same(jedis.scard(key(key)));
    }

    @Override
    public Response<Set<V>> sDiff(K... keys) {
        return valueSet(jedis.sdiff(keys(keys)));
    }

    @Override
    public Response<Long> sDiffStore(K destination, K... keys) {
        return same(jedis.sdiffstore(key(destination), keys(keys)));
    }

    @Override
    public Response<Set<V>> sInter(K... keys) {
        return valueSet(jedis.sinter(keys(keys)));
    }

    @Override
    public Response<Long> sInterStore(K destination, K... keys) {
        return same(jedis.sinterstore(key(destination), keys(keys)));
    }

    @Override
    public Response<Boolean> sIsMember(K key, V member) {
        return same(jedis.sismember(key(key), value(member)));
    }

    @Override
    public Response<Set<V>> sMembers(K key) {
        return valueSet(jedis.smembers(key(key)));
    }

    @Override
    public Response<Boolean> sMove(K source, K destination, V member) {
        return bool(jedis.smove(key(source), key(destination), value(member)));
    }

    @Override
    public Response<V> sPop(K key) {
        return mappedValue(jedis.spop(key(key)));
    }

    @Override
    public Response<V> sRandMember(K key) {
        return mappedValue(jedis.srandmember(key(key)));
    }

    @Override
    public Response<List<V>> sRandMember(K key, int count) {
        return valueList(jedis.srandmember(key(key), count));
    }

    @Override
    public Response<Long> sRem(K key, V... members) {
        return same(jedis.srem(key(key), values(members)));
    }

    @Override
    public Response<Set<V>> sUnion(K... keys) {
        return valueSet(jedis.sunion(keys(keys)));
    }

    @Override
    public Response<Long> sUnionStore(K destination, K... keys) {
        return same(jedis.sunionstore(key(destination), keys(keys)));
    }

    // SortedSetCommand

    @Override
    public Response<Boolean> zAdd(K key, V member, double score) {
        return bool(jedis.zadd(key(key), score, value(member)));
    }

    @Override
    public Response<Long> zAdd(K key, Map<V, Double> scoreMembers) {
        return same(jedis.zadd(key(key), transformObjectDoubleMapToByteArrayDoubleMap(scoreMembers, valueDataMapper)));
    }

    @Override
    public Response<Long> zCard(K key) {
        return same(jedis.zcard(key(key)));
    }

    @Override
    public Response<Long> zCount(K key, double min, double max) {
        return same(jedis.zcount(key(key), min, max));
    }

    @Override
    public Response<Double> zIncrBy(K key, V member, double increment) {
        return same(jedis.zincrby(key(key), increment, value(member)));
    }

    @Override
    public Response<Long> zInterStore(K destination, K... keys) {
        return same(jedis.zinterstore(key(destination), keys(keys)));
    }

    @Override
    public Response<Long> zInterStore(K destination, ZParams params, K... keys) {
        return same(jedis.zinterstore(key(destination), JedisUtils.transformRedisDataZParamsToJedisZparams(params), keys(keys)));
    }

    @Override
    public Response<Set<V>> zRange(K key, long start, long stop) {
        return valueSet(jedis.zrange(key(key), start, stop));
    }

    @Override
    public Response<Set<V>> zRangeByScore(K key, double min, double max) {
        return valueSet(jedis.zrangeByScore(key(key), min, max));
    }

    @Override
    public Response<Set<V>> zRangeByScore(K key, double min, double max, int offset, int count) {
        return valueSet(jedis.zrangeByScore(key(key), min, max, offset, count));
    }

    @Override
    public Response<Set<ZPair<V>>> zRangeByScoreWithScores(K key, double min, double max) {
        return zPairs(jedis.zrangeByScoreWithScores(key(key), min, max));
    }

    @Override
    public Response<Set<ZPair<V>>> zRangeByScoreWithScores(K key, double min, double max, int offset, int count) {
        return zPairs(jedis.zrangeByScoreWithScores(key(key), min, max, offset, count));
    }

    @Override
    public Response<Long> zRank(K key, V member) {
        return same(jedis.zrank(key(key), value(member)));
    }

    @Override
    public Response<Long> zRem(K key, V... members) {
        return same(jedis.zrem(key(key), values(members)));
    }

    @Override
    public Response<Long> zRemRangeByRank(K key, long start, long stop) {
        return same(jedis.zremrangeByRank(key(key), start, stop));
    }

    @Override
    public Response<Long> zRemRangeByScore(K key, double min, double max) {
        return same(jedis.zremrangeByScore(key(key), min, max));
    }

    @Override
    public Response<Set<V>> zRevRange(K key, long start, long stop) {
        return valueSet(jedis.zrevrange(key(key), start, stop));
    }

    @Override
    public Response<Set<V>> zRevRangeByScore(K key, double max, double min) {
        return valueSet(jedis.zrevrangeByScore(key(key), max, min));
    }

    @Override
    public Response<Set<V>> zRevRangeByScore(K key, double max, double min, int offset, int count) {
        return valueSet(jedis.zrevrangeByScore(key(key), max, min, offset, count));
    }

    @Override
    public Response<Set<ZPair<V>>> zRevRangeByScoreWithScores(K key, double max, double min) {
        return zPairs(jedis.zrevrangeByScoreWithScores(key(key), max, min));
    }

    @Override
    public Response<Set<ZPair<V>>> zRevRangeByScoreWithScores(K key, double max, double min, int offset, int count) {
        return zPairs(jedis.zrevrangeByScoreWithScores(key(key), max, min, offset, count));
    }

    @Override
    public Response<Long> zRevRank(K key, V member) {
        return same(jedis.zrevrank(key(key), value(member)));
    }

    @Override
    public Response<Double> zScore(K key, V member) {
        return same(jedis.zscore(key(key), value(member)));
    }

    @Override
    public Response<Long> zUnionStore(K destination, K... sets) {
        return same(jedis.zunionstore(key(destination), keys(sets)));
    }

    @Override
    public Response<Long> zUnionStore(K destination, ZParams params, K... keys) {
        return same(jedis.zunionstore(key(destination), JedisUtils.transformRedisDataZParamsToJedisZparams(params), keys(keys)));
    }

    // HashCommand

    @Override
    public Response<Long> hDel(K key, K... fields) {
        return same(jedis.hdel(key(key), keys(fields)));
    }

    @Override
    public Response<Boolean> hExists(K key, K field) {
        return same(jedis.hexists(key(key), key(field)));
    }

    @Override
    public Response<V> hGet(K key, K field) {
        return mappedValue(jedis.hget(key(key), key(field)));
    }

    @Override
    public Response<Map<K, V>> hGetAll(K key) {
        return new JedisByteArrayMapToKeyValueLMapResponse<K, V>(new JedisImmediateResponse<Map<byte[], byte[]>>(jedis.hgetAll(key(key))), keyDataMapper, keyClass, valueDataMapper, valueClass);
    }

    @Override
    public Response<Long> hIncrBy(K key, K field, long increment) {
        return same(jedis.hincrBy(key(key), key(field), increment));
    }

    @Override
    public Response<Double> hIncrByFloat(K key, K field, double increment) {
        return same(jedis.hincrByFloat(key(key), key(field), increment));
    }

    @Override
    public Response<Set<K>> hKeys(K key) {
        return new JedisByteArraySetToMappableSetResponse<K>(new JedisImmediateResponse<Set<byte[]>>(jedis.hkeys(key(key))), keyDataMapper, keyClass);
    }

    @Override
    public Response<Long> hLen(K key) {
        return same(jedis.hlen(key(key)));
    }

    @Override
    public Response<List<V>> hMGet(K key, K... field) {
        return valueList(jedis.hmget(key(key), keys(field)));
    }

    @Override
    public Response<Status> hMSet(K key, Map<K, V> fieldValues) {
        return parsed(jedis.hmset(key(key), transformKeyValueMapToByteArrayMap(fieldValues)), Status.class);
    }

    @Override
    public Response<Boolean> hSet(K key, K field, V value) {
        return bool(jedis.hset(key(key), key(field), value(value)));
    }

    @Override
    public Response<Boolean> hSetNx(K key, K field, V value) {
        return bool(jedis.hsetnx(key(key), key(field), value(value)));
    }

    @Override
    public Response<List<V>> hVals(K key) {
        return valueList(jedis.hvals(key(key)));
    }
}
