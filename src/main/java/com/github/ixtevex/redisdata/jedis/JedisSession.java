/*
 * Runs each session command straight away on one Jedis connection, through the byte[] overloads of
 * the Jedis API. Most methods first turn their keys and values into bytes with serializeKey,
 * serializeValue and related helpers from AbstractSession. The Jedis call then blocks until Redis
 * replies, so the command has already run before any Response object exists. The reply goes to one
 * of the private factories below, which wraps it in a JedisImmediateResponse and then in a
 * converting response: byte mapping to K or V, parsing to Status, Encoding or Type, Long to
 * Boolean, or plain pass-through. Hash fields are typed K, so they are sent through the key
 * serializers and read back with keyDataMapper.
 */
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

    /**
     * The single connection every command in this class runs on; nothing here opens, closes or
     * replaces it.
     */
    private final Jedis jedis;

    /**
     * The mappers and classes are handed to AbstractSession, which keeps them. The factories below
     * read them back as keyDataMapper, keyClass, valueDataMapper and valueClass to turn reply
     * bytes into K and V.
     */
    public JedisSession(Jedis jedis, DataMapper<K> keyDataMapper, Class<K> keyClass, DataMapper<V> valueDataMapper, Class<V> valueClass) {
        super(keyDataMapper, keyClass, valueDataMapper, valueClass);
        this.jedis = jedis;
    }

    /**
     * For replies that already have the Java type the interface promises, such as Long counts,
     * Boolean flags, Double scores and the dump bytes. The value only gets wrapped; it is not
     * converted.
     */
    private static <T> Response<T> same(T reply) {
        return new JedisSameTypeResponse<T>(new JedisImmediateResponse<T>(reply));
    }

    /**
     * For commands where Jedis reports a Long (a count or a 1/0 flag) but the interface promises a
     * Boolean, such as del, expire, setnx, hset and single-member zadd. The wrapper changes the
     * result type from Long to Boolean.
     */
    private static Response<Boolean> bool(Long reply) {
        return new JedisNumberToBooleanResponse<Long>(new JedisImmediateResponse<Long>(reply));
    }

    /**
     * The parameter is Object so any reply Jedis gives for status-like commands can be passed in,
     * including set, rename, migrate, objectEncoding and type. The raw JedisImmediateResponse
     * accepts all of them, which is the unchecked conversion the annotation silences; clazz names
     * the target type, Status, Encoding or Type.
     */
    @SuppressWarnings("unchecked")
    private static <T> Response<T> parsed(Object reply, Class<T> clazz) {
        return new JedisParseableResponse<T>(new JedisImmediateResponse(reply), clazz);
    }

    /**
     * Used only by randomKey, the one command whose reply is a key rather than a value.
     */
    private Response<K> mappedKey(byte[] reply) {
        return new JedisMappableResponse<K>(new JedisImmediateResponse<byte[]>(reply), keyDataMapper, keyClass);
    }

    /**
     * Shared by every single-value reply, such as get, getSet, lPop, sPop and hGet. Redis replies
     * nil for a missing key or field, so the byte array handed over may be null.
     */
    private Response<V> mappedValue(byte[] reply) {
        return new JedisMappableResponse<V>(new JedisImmediateResponse<byte[]>(reply), valueDataMapper, valueClass);
    }

    /**
     * Position carries meaning in these replies: for mGet and hMGet each slot matches the
     * requested key or field, and for lRange and sort it is list order. The list is handed over
     * whole to the mapping response.
     */
    private Response<List<V>> valueList(List<byte[]> reply) {
        return new JedisByteArrayListToMappableListResponse<V>(new JedisImmediateResponse<List<byte[]>>(reply), valueDataMapper, valueClass);
    }

    /**
     * Used for plain set replies and for sorted-set ranges without scores, which Jedis returns as
     * Set<byte[]>. Each element becomes a V in the result.
     */
    private Response<Set<V>> valueSet(Set<byte[]> reply) {
        return new JedisByteArraySetToMappableSetResponse<V>(new JedisImmediateResponse<Set<byte[]>>(reply), valueDataMapper, valueClass);
    }

    /**
     * Each Jedis Tuple holds a member and its score, and JedisZPairSetResponse receives the value
     * mapper and class so it can produce ZPair<V> entries.
     */
    private Response<Set<ZPair<V>>> zPairs(Set<Tuple> reply) {
        return new JedisZPairSetResponse<V>(new JedisImmediateResponse<Set<Tuple>>(reply), valueDataMapper, valueClass);
    }

    /**
     * BLPOP and BRPOP reply with the key that yielded an element, followed by that element. The
     * response gets both mappers so it can build an LPair<K, V> from that pair.
     */
    private Response<LPair<K, V>> lPair(List<byte[]> reply) {
        return new JedisLPairResponse<K, V>(new JedisImmediateResponse<List<byte[]>>(reply), keyDataMapper, keyClass, valueDataMapper, valueClass);
    }

    // KeyCommand

    @Override
    public Response<Boolean> del(K key) {
        // For a single key Jedis reports 0 or 1 removed, which becomes false or true.
        return bool(jedis.del(serializeKey(key)));
    }

    @Override
    public Response<byte[]> dump(K key) {
        // The serialized form comes back as raw bytes, the same bytes restore accepts.
        return same(jedis.dump(serializeKey(key)));
    }

    @Override
    public Response<Boolean> exists(K key) {
        // Unlike del, the binary exists already answers with a Boolean, so it goes through same
        // rather than bool.
        return same(jedis.exists(serializeKey(key)));
    }

    @Override
    public Response<Boolean> expire(K key, int seconds) {
        // Redis answers 1 when the timeout was set and 0 when the key does not exist, giving true
        // or false.
        return bool(jedis.expire(serializeKey(key), seconds));
    }

    @Override
    public Response<Boolean> expireAt(K key, long timestamp) {
        // The timestamp is absolute Unix time in seconds, as EXPIREAT expects.
        return bool(jedis.expireAt(serializeKey(key), timestamp));
    }

    @Override
    public Response<Set<String>> keys(String pattern, Charset charset) {
        // The pattern is encoded with the caller's charset and the matching keys are decoded with
        // the same charset, so this command returns plain Strings and never uses the key mapper.
        // Characters the charset cannot encode are replaced by String.getBytes with the charset's
        // replacement bytes before matching.
        return new JedisByteArraySetToStringSetResponse(new JedisImmediateResponse<Set<byte[]>>(jedis.keys(pattern.getBytes(charset))), charset);
    }

    @Override
    public Response<Status> migrate(K key, String host, int port, int destinationDb, int timeout) {
        // The binary migrate takes the host as bytes, so it is encoded with SafeEncoder. In
        // Jedis's argument order the key sits between port and destinationDb; the status reply is
        // parsed into Status.
        return parsed(jedis.migrate(SafeEncoder.encode(host), port, serializeKey(key), destinationDb, timeout), Status.class);
    }

    @Override
    public Response<Boolean> move(K key, int db) {
        // Redis replies 0, giving false, when the key is absent here or already exists in the
        // target database.
        return bool(jedis.move(serializeKey(key), db));
    }

    @Override
    public Response<Long> objectRefCount(K key) {
        return same(jedis.objectRefcount(serializeKey(key)));
    }

    @Override
    public Response<Encoding> objectEncoding(K key) {
        // The reply is handed to JedisParseableResponse together with Encoding.class, which is
        // what yields the typed Encoding result.
        return parsed(jedis.objectEncoding(serializeKey(key)), Encoding.class);
    }

    @Override
    public Response<Long> objectIdleTime(K key) {
        return same(jedis.objectIdletime(serializeKey(key)));
    }

    @Override
    public Response<Boolean> persist(K key) {
        return bool(jedis.persist(serializeKey(key)));
    }

    @Override
    public Response<Boolean> pexpire(K key, int milliseconds) {
        return bool(jedis.pexpire(serializeKey(key), milliseconds));
    }

    @Override
    public Response<Boolean> pexpireAt(K key, long millisecondsTimestamp) {
        return bool(jedis.pexpireAt(serializeKey(key), millisecondsTimestamp));
    }

    @Override
    public Response<Long> pttl(K key) {
        // Negative replies, which Redis uses for a missing key or a key without expiry, pass
        // through unchanged; ttl below does the same in seconds.
        return same(jedis.pttl(serializeKey(key)));
    }

    @Override
    public Response<K> randomKey() {
        // The binary variant returns raw bytes, so the key mapper, not a fixed charset, decodes
        // the key. On an empty database Redis replies nil.
        return mappedKey(jedis.randomBinaryKey());
    }

    @Override
    public Response<Status> rename(K key, K newKey) {
        return parsed(jedis.rename(serializeKey(key), serializeKey(newKey)), Status.class);
    }

    @Override
    public Response<Boolean> renameNx(K key, K newKey) {
        // False means nothing was renamed because newKey already existed; RENAMENX never
        // overwrites.
        return bool(jedis.renamenx(serializeKey(key), serializeKey(newKey)));
    }

    @Override
    public Response<Status> restore(K key, byte[] serializedValue, int ttl) {
        // Jedis takes the ttl before the serialized bytes, so the order differs from this method's
        // parameters. In RESTORE a ttl of 0 means the key gets no expiry.
        return parsed(jedis.restore(serializeKey(key), ttl, serializedValue), Status.class);
    }

    @Override
    public Response<List<V>> sort(K key) {
        // Without options Redis sorts the elements as numbers in ascending order, and replies with
        // an error if an element is not numeric. The sorted bytes are mapped back to V.
        return valueList(jedis.sort(serializeKey(key)));
    }

    @Override
    public Response<Long> sort(K key, K destination) {
        // With a destination, the sorted elements are stored under that key and only their count
        // comes back.
        return same(jedis.sort(serializeKey(key), serializeKey(destination)));
    }

    @Override
    public Response<Long> ttl(K key) {
        return same(jedis.ttl(serializeKey(key)));
    }

    @Override
    public Response<Type> type(K key) {
        return parsed(jedis.type(serializeKey(key)), Type.class);
    }

    @Override
    public Response<Boolean> lock(K key) {
        // A lock is a separate key built by lockKey, created with SETNX and holding the byte form
        // of the number 1. True means this call created it; false means it already existed.
        // Nothing here gives the lock key an expiry, so it stays until unlock or another command
        // removes it.
        return bool(jedis.setnx(lockKey(key), Protocol.toByteArray(1)));
    }

    @Override
    public Response<Boolean> unlock(K key) {
        // Deletes the same derived key that lock creates, so both must keep using lockKey. The
        // reply is false when no lock key existed.
        return bool(jedis.del(lockKey(key)));
    }

    // StringCommand

    @Override
    public Response<Long> append(K key, V value) {
        // The reply is the length of the string after appending, in bytes.
        return same(jedis.append(serializeKey(key), serializeValue(value)));
    }

    @Override
    public Response<Long> bitCount(K key) {
        return same(jedis.bitcount(serializeKey(key)));
    }

    @Override
    public Response<Long> bitCount(K key, long start, long end) {
        return same(jedis.bitcount(serializeKey(key), start, end));
    }

    @Override
    public Response<Long> bitOp(BinaryOperation operation, K destination, K... keys) {
        // BinaryOperation is matched to Jedis's BitOP by constant name, so the two enums must keep
        // the same names; Enum.valueOf throws IllegalArgumentException for any name BitOP lacks.
        // The reply is the length of the destination string.
        return same(jedis.bitop(BitOP.valueOf(operation.name()), serializeKey(destination), serializeKeys(keys)));
    }

    @Override
    public Response<Long> decr(K key) {
        return same(jedis.decr(serializeKey(key)));
    }

    @Override
    public Response<Long> decrBy(K key, long decrement) {
        return same(jedis.decrBy(serializeKey(key), decrement));
    }

    @Override
    public Response<V> get(K key) {
        return mappedValue(jedis.get(serializeKey(key)));
    }

    @Override
    public Response<Boolean> getBit(K key, long offset) {
        return same(jedis.getbit(serializeKey(key), offset));
    }

    @Override
    public Response<V> getRange(K key, long start, long end) {
        // Start and end are inclusive byte offsets, and negative ones count from the end. The
        // slice is decoded by the value mapper as if it were a whole value.
        return mappedValue(jedis.getrange(serializeKey(key), start, end));
    }

    @Override
    public Response<V> getSet(K key, V value) {
        // The reply is the previous value, or null when the key did not exist before.
        return mappedValue(jedis.getSet(serializeKey(key), serializeValue(value)));
    }

    @Override
    public Response<Long> incr(K key) {
        return same(jedis.incr(serializeKey(key)));
    }

    @Override
    public Response<Long> incrBy(K key, long increment) {
        return same(jedis.incrBy(serializeKey(key), increment));
    }

    @Override
    public Response<Double> incrByFloat(K key, double increment) {
        return same(jedis.incrByFloat(serializeKey(key), increment));
    }

    @Override
    public Response<List<V>> mGet(K... keys) {
        return valueList(jedis.mget(serializeKeys(keys)));
    }

    @Override
    public Response<Status> mSet(Map<K, V> keyValues) {
        // Jedis's mset takes its arguments as one flat byte[][]. The list built by
        // transformKeyValueMapToByteArrays is copied into that array; new byte[0][] only supplies
        // the array type.
        return parsed(jedis.mset(transformKeyValueMapToByteArrays(keyValues).toArray(new byte[0][])), Status.class);
    }

    @Override
    public Response<Boolean> mSetNx(Map<K, V> keyValues) {
        // MSETNX is all or nothing: if any key already exists no key is set, and the 0 reply
        // becomes false.
        return bool(jedis.msetnx(transformKeyValueMapToByteArrays(keyValues).toArray(new byte[0][])));
    }

    @Override
    public Response<Status> pSetEx(K key, V value, int milliseconds) {
        // The cast matches the long milliseconds parameter of Jedis's psetex.
        return parsed(jedis.psetex(serializeKey(key), (long) milliseconds, serializeValue(value)), Status.class);
    }

    @Override
    public Response<Status> set(K key, V value) {
        return parsed(jedis.set(serializeKey(key), serializeValue(value)), Status.class);
    }

    @Override
    public Response<Boolean> setBit(K key, long offset, boolean value) {
        // Jedis returns the bit's previous state as a Boolean, not the new one.
        return same(jedis.setbit(serializeKey(key), offset, value));
    }

    @Override
    public Response<Status> setEx(K key, V value, int seconds) {
        return parsed(jedis.setex(serializeKey(key), seconds, serializeValue(value)), Status.class);
    }

    @Override
    public Response<Boolean> setNx(K key, V value) {
        return bool(jedis.setnx(serializeKey(key), serializeValue(value)));
    }

    @Override
    public Response<Long> setRange(K key, long offset, V value) {
        // The reply is the string's length after the write; gaps before offset are filled with
        // zero bytes by Redis.
        return same(jedis.setrange(serializeKey(key), offset, serializeValue(value)));
    }

    @Override
    public Response<Long> strLen(K key) {
        return same(jedis.strlen(serializeKey(key)));
    }

    // ListCommand

    @Override
    public Response<LPair<K, V>> blPop(K... keys) {
        // Timeout 0 tells Redis to block until an element arrives, so this call can hold the
        // connection indefinitely.
        return blPop(keys, 0);
    }

    @Override
    public Response<LPair<K, V>> blPop(K[] keys, int timeout) {
        // Jedis takes the timeout in seconds before the keys. Keys are checked in the order given,
        // so the first non-empty list wins.
        return lPair(jedis.blpop(timeout, serializeKeys(keys)));
    }

    @Override
    public Response<LPair<K, V>> brPop(K... keys) {
        return brPop(keys, 0);
    }

    @Override
    public Response<LPair<K, V>> brPop(K[] keys, int timeout) {
        return lPair(jedis.brpop(timeout, serializeKeys(keys)));
    }

    @Override
    public Response<V> brPopLPush(K source, K destination) {
        return brPopLPush(source, destination, 0);
    }

    @Override
    public Response<V> brPopLPush(K source, K destination, int timeout) {
        // Unlike blpop and brpop, Jedis's brpoplpush takes the timeout as the last argument.
        return mappedValue(jedis.brpoplpush(serializeKey(source), serializeKey(destination), timeout));
    }

    @Override
    public Response<V> lIndex(K key, long index) {
        // Negative indexes count from the tail, so -1 is the last element.
        return mappedValue(jedis.lindex(serializeKey(key), index));
    }

    @Override
    public Response<Long> lInsert(K key, ListPosition position, V pivot, V value) {
        // ListPosition is matched to LIST_POSITION by constant name, so both enums must keep the
        // same names. Redis replies with the new length, or -1 when the pivot is not found.
        return same(jedis.linsert(serializeKey(key), BinaryClient.LIST_POSITION.valueOf(position.name()), serializeValue(pivot), serializeValue(value)));
    }

    @Override
    public Response<Long> lLen(K key) {
        return same(jedis.llen(serializeKey(key)));
    }

    @Override
    public Response<V> lPop(K key) {
        return mappedValue(jedis.lpop(serializeKey(key)));
    }

    @Override
    public Response<Long> lPush(K key, V... values) {
        // Each value is pushed onto the head in turn, so lPush(k, a, b, c) leaves the list as c,
        // b, a.
        return same(jedis.lpush(serializeKey(key), serializeValues(values)));
    }

    @Override
    public Response<Long> lPushX(K key, V value) {
        return same(jedis.lpushx(serializeKey(key), serializeValue(value)));
    }

    @Override
    public Response<List<V>> lRange(K key, long start, long stop) {
        // Stop is inclusive and negative indexes count from the tail, so 0 to -1 returns the whole
        // list.
        return valueList(jedis.lrange(serializeKey(key), start, stop));
    }

    @Override
    public Response<Long> lRem(K key, V value, long count) {
        // Jedis takes count before the value. A positive count removes matches from the head, a
        // negative one from the tail, and 0 removes all; for example, count 2 removes the first
        // two equal elements.
        return same(jedis.lrem(serializeKey(key), count, serializeValue(value)));
    }

    @Override
    public Response<Status> lSet(K key, V value, long index) {
        // Jedis takes the index before the value, the reverse of this method's parameters.
        return parsed(jedis.lset(serializeKey(key), index, serializeValue(value)), Status.class);
    }

    @Override
    public Response<Status> lTrim(K key, long start, long stop) {
        return parsed(jedis.ltrim(serializeKey(key), start, stop), Status.class);
    }

    @Override
    public Response<V> rPop(K key) {
        return mappedValue(jedis.rpop(serializeKey(key)));
    }

    @Override
    public Response<V> rPopLPush(K source, K destination) {
        // Passing the same key as source and destination rotates the list by moving its tail
        // element to its head.
        return mappedValue(jedis.rpoplpush(serializeKey(source), serializeKey(destination)));
    }

    @Override
    public Response<Long> rPush(K key, V... values) {
        return same(jedis.rpush(serializeKey(key), serializeValues(values)));
    }

    @Override
    public Response<Long> rPushX(K key, V value) {
        return same(jedis.rpushx(serializeKey(key), serializeValue(value)));
    }

    // SetCommand

    @Override
    public Response<Long> sAdd(K key, V... members) {
        // The reply counts only members that were newly added, so sAdd(k, a, a) on an empty set
        // returns 1.
        return same(jedis.sadd(serializeKey(key), serializeValues(members)));
    }

    @Override
    public Response<Long> sCard(K key) {
        return same(jedis.scard(serializeKey(key)));
    }

    @Override
    public Response<Set<V>> sDiff(K... keys) {
        // The result is the first key's set minus all the others, so the order of the keys changes
        // the result.
        return valueSet(jedis.sdiff(serializeKeys(keys)));
    }

    @Override
    public Response<Long> sDiffStore(K destination, K... keys) {
        return same(jedis.sdiffstore(serializeKey(destination), serializeKeys(keys)));
    }

    @Override
    public Response<Set<V>> sInter(K... keys) {
        return valueSet(jedis.sinter(serializeKeys(keys)));
    }

    @Override
    public Response<Long> sInterStore(K destination, K... keys) {
        return same(jedis.sinterstore(serializeKey(destination), serializeKeys(keys)));
    }

    @Override
    public Response<Boolean> sIsMember(K key, V member) {
        return same(jedis.sismember(serializeKey(key), serializeValue(member)));
    }

    @Override
    public Response<Set<V>> sMembers(K key) {
        return valueSet(jedis.smembers(serializeKey(key)));
    }

    @Override
    public Response<Boolean> sMove(K source, K destination, V member) {
        return bool(jedis.smove(serializeKey(source), serializeKey(destination), serializeValue(member)));
    }

    @Override
    public Response<V> sPop(K key) {
        return mappedValue(jedis.spop(serializeKey(key)));
    }

    @Override
    public Response<V> sRandMember(K key) {
        return mappedValue(jedis.srandmember(serializeKey(key)));
    }

    @Override
    public Response<List<V>> sRandMember(K key, int count) {
        // Redis returns distinct members for a positive count, but may repeat members for a
        // negative count, which is why the result is a List rather than a Set.
        return valueList(jedis.srandmember(serializeKey(key), count));
    }

    @Override
    public Response<Long> sRem(K key, V... members) {
        return same(jedis.srem(serializeKey(key), serializeValues(members)));
    }

    @Override
    public Response<Set<V>> sUnion(K... keys) {
        return valueSet(jedis.sunion(serializeKeys(keys)));
    }

    @Override
    public Response<Long> sUnionStore(K destination, K... keys) {
        return same(jedis.sunionstore(serializeKey(destination), serializeKeys(keys)));
    }

    // SortedSetCommand

    @Override
    public Response<Boolean> zAdd(K key, V member, double score) {
        // Jedis takes the score before the member. The reply counts new members, so false means
        // the member already existed and only its score changed.
        return bool(jedis.zadd(serializeKey(key), score, serializeValue(member)));
    }

    @Override
    public Response<Long> zAdd(K key, Map<V, Double> scoreMembers) {
        // The member-to-score map is rebuilt with byte[] members serialized by the value mapper.
        // The reply counts only members that were not already in the set.
        return same(jedis.zadd(serializeKey(key), transformObjectDoubleMapToByteArrayDoubleMap(scoreMembers, valueDataMapper)));
    }

    @Override
    public Response<Long> zCard(K key) {
        return same(jedis.zcard(serializeKey(key)));
    }

    @Override
    public Response<Long> zCount(K key, double min, double max) {
        return same(jedis.zcount(serializeKey(key), min, max));
    }

    @Override
    public Response<Double> zIncrBy(K key, V member, double increment) {
        // Jedis takes the increment before the member; the reply is the member's new score.
        return same(jedis.zincrby(serializeKey(key), increment, serializeValue(member)));
    }

    @Override
    public Response<Long> zInterStore(K destination, K... keys) {
        // Without params Redis weighs every set by 1 and sums the scores; the reply is the size of
        // the stored result.
        return same(jedis.zinterstore(serializeKey(destination), serializeKeys(keys)));
    }

    @Override
    public Response<Long> zInterStore(K destination, ZParams params, K... keys) {
        // The library's ZParams is converted into Jedis's own ZParams by JedisUtils before the
        // call.
        return same(jedis.zinterstore(serializeKey(destination), JedisUtils.transformRedisDataZParamsToJedisZparams(params), serializeKeys(keys)));
    }

    @Override
    public Response<Set<V>> zRange(K key, long start, long stop) {
        return valueSet(jedis.zrange(serializeKey(key), start, stop));
    }

    @Override
    public Response<Set<V>> zRangeByScore(K key, double min, double max) {
        return valueSet(jedis.zrangeByScore(serializeKey(key), min, max));
    }

    @Override
    public Response<Set<V>> zRangeByScore(K key, double min, double max, int offset, int count) {
        // Offset and count become the LIMIT clause, applied after the score filter.
        return valueSet(jedis.zrangeByScore(serializeKey(key), min, max, offset, count));
    }

    @Override
    public Response<Set<ZPair<V>>> zRangeByScoreWithScores(K key, double min, double max) {
        return zPairs(jedis.zrangeByScoreWithScores(serializeKey(key), min, max));
    }

    @Override
    public Response<Set<ZPair<V>>> zRangeByScoreWithScores(K key, double min, double max, int offset, int count) {
        return zPairs(jedis.zrangeByScoreWithScores(serializeKey(key), min, max, offset, count));
    }

    @Override
    public Response<Long> zRank(K key, V member) {
        // Ranks start at 0 with the lowest score; Redis replies nil when the member is absent.
        return same(jedis.zrank(serializeKey(key), serializeValue(member)));
    }

    @Override
    public Response<Long> zRem(K key, V... members) {
        return same(jedis.zrem(serializeKey(key), serializeValues(members)));
    }

    @Override
    public Response<Long> zRemRangeByRank(K key, long start, long stop) {
        return same(jedis.zremrangeByRank(serializeKey(key), start, stop));
    }

    @Override
    public Response<Long> zRemRangeByScore(K key, double min, double max) {
        return same(jedis.zremrangeByScore(serializeKey(key), min, max));
    }

    @Override
    public Response<Set<V>> zRevRange(K key, long start, long stop) {
        return valueSet(jedis.zrevrange(serializeKey(key), start, stop));
    }

    @Override
    public Response<Set<V>> zRevRangeByScore(K key, double max, double min) {
        // Max comes before min, following ZREVRANGEBYSCORE.
        return valueSet(jedis.zrevrangeByScore(serializeKey(key), max, min));
    }

    @Override
    public Response<Set<V>> zRevRangeByScore(K key, double max, double min, int offset, int count) {
        return valueSet(jedis.zrevrangeByScore(serializeKey(key), max, min, offset, count));
    }

    @Override
    public Response<Set<ZPair<V>>> zRevRangeByScoreWithScores(K key, double max, double min) {
        return zPairs(jedis.zrevrangeByScoreWithScores(serializeKey(key), max, min));
    }

    @Override
    public Response<Set<ZPair<V>>> zRevRangeByScoreWithScores(K key, double max, double min, int offset, int count) {
        return zPairs(jedis.zrevrangeByScoreWithScores(serializeKey(key), max, min, offset, count));
    }

    @Override
    public Response<Long> zRevRank(K key, V member) {
        return same(jedis.zrevrank(serializeKey(key), serializeValue(member)));
    }

    @Override
    public Response<Double> zScore(K key, V member) {
        // Null when the member is absent.
        return same(jedis.zscore(serializeKey(key), serializeValue(member)));
    }

    @Override
    public Response<Long> zUnionStore(K destination, K... sets) {
        return same(jedis.zunionstore(serializeKey(destination), serializeKeys(sets)));
    }

    @Override
    public Response<Long> zUnionStore(K destination, ZParams params, K... keys) {
        return same(jedis.zunionstore(serializeKey(destination), JedisUtils.transformRedisDataZParamsToJedisZparams(params), serializeKeys(keys)));
    }

    // HashCommand

    @Override
    public Response<Long> hDel(K key, K... fields) {
        // Hash fields are typed K, so they are serialized with serializeKeys like keys.
        return same(jedis.hdel(serializeKey(key), serializeKeys(fields)));
    }

    @Override
    public Response<Boolean> hExists(K key, K field) {
        return same(jedis.hexists(serializeKey(key), serializeKey(field)));
    }

    @Override
    public Response<V> hGet(K key, K field) {
        return mappedValue(jedis.hget(serializeKey(key), serializeKey(field)));
    }

    @Override
    public Response<Map<K, V>> hGetAll(K key) {
        // Each field is mapped with the key mapper and each value with the value mapper, giving a
        // Map<K, V>.
        return new JedisByteArrayMapToKeyValueLMapResponse<K, V>(new JedisImmediateResponse<Map<byte[], byte[]>>(jedis.hgetAll(serializeKey(key))), keyDataMapper, keyClass, valueDataMapper, valueClass);
    }

    @Override
    public Response<Long> hIncrBy(K key, K field, long increment) {
        return same(jedis.hincrBy(serializeKey(key), serializeKey(field), increment));
    }

    @Override
    public Response<Double> hIncrByFloat(K key, K field, double increment) {
        return same(jedis.hincrByFloat(serializeKey(key), serializeKey(field), increment));
    }

    @Override
    public Response<Set<K>> hKeys(K key) {
        // The set response is reused with the key mapper, since fields are K rather than V.
        return new JedisByteArraySetToMappableSetResponse<K>(new JedisImmediateResponse<Set<byte[]>>(jedis.hkeys(serializeKey(key))), keyDataMapper, keyClass);
    }

    @Override
    public Response<Long> hLen(K key) {
        return same(jedis.hlen(serializeKey(key)));
    }

    @Override
    public Response<List<V>> hMGet(K key, K... field) {
        return valueList(jedis.hmget(serializeKey(key), serializeKeys(field)));
    }

    @Override
    public Response<Status> hMSet(K key, Map<K, V> fieldValues) {
        // Unlike mSet, Jedis's hmset takes a Map<byte[], byte[]>, so the fields are converted to a
        // byte map instead of a flat list.
        return parsed(jedis.hmset(serializeKey(key), transformKeyValueMapToByteArrayMap(fieldValues)), Status.class);
    }

    @Override
    public Response<Boolean> hSet(K key, K field, V value) {
        // Redis replies 1 for a new field and 0 when an existing field was overwritten, giving
        // true or false.
        return bool(jedis.hset(serializeKey(key), serializeKey(field), serializeValue(value)));
    }

    @Override
    public Response<Boolean> hSetNx(K key, K field, V value) {
        return bool(jedis.hsetnx(serializeKey(key), serializeKey(field), serializeValue(value)));
    }

    @Override
    public Response<List<V>> hVals(K key) {
        // Values come back in the same order hKeys lists the fields.
        return valueList(jedis.hvals(serializeKey(key)));
    }
}
