/*
 * Implements the key, string, list, set, sorted-set and hash commands in three steps: it
 * serializes keys and values with the mappers held by AbstractSession, queues the command on one
 * of three views of a Jedis transaction or pipeline, and wraps Jedis's pending reply in one of
 * this library's Response types. A command goes to the single-key view when that view declares it,
 * to the multi-key view when it spans several keys, and otherwise to the concrete base. The
 * private helpers choose the conversion: same keeps the reply's type, bool turns an integer reply
 * into a Boolean, and parsed reads a reply as Status, Encoding or Type. The mapped, list, set,
 * pair and map wrappers decode bytes back into K and V.
 */
package com.github.ixtevex.redisdata.jedis;

import com.github.ixtevex.redisdata.datamapper.DataMapper;
import com.github.ixtevex.redisdata.jedis.response.JedisByteArrayListToMappableListResponse;
import com.github.ixtevex.redisdata.jedis.response.JedisByteArrayMapToKeyValueLMapResponse;
import com.github.ixtevex.redisdata.jedis.response.JedisByteArraySetToMappableSetResponse;
import com.github.ixtevex.redisdata.jedis.response.JedisByteArraySetToStringSetResponse;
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
import com.google.common.collect.ObjectArrays;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.BinaryClient;
import redis.clients.jedis.BinaryRedisPipeline;
import redis.clients.jedis.BitOP;
import redis.clients.jedis.MultiKeyBinaryRedisPipeline;
import redis.clients.jedis.MultiKeyPipelineBase;
import redis.clients.jedis.Protocol;
import redis.clients.jedis.Tuple;
import redis.clients.util.SafeEncoder;

/**
 * Session queueing each command on the current Jedis transaction or pipeline. Its responses are ready once the
 * transaction or pipeline has been executed, when the @RedisData method returns.
 */
public class JedisPipelineSession<K, V> extends AbstractSession<K, V> {

    /**
     * Runs as EVAL with one key. KEYS[1] is the key, ARGV[1] and ARGV[2] are the start and end
     * offsets, and the script returns GETRANGE's bulk reply unchanged. It is encoded once and
     * reused by every getRange call.
     */
    private static final byte[] GETRANGE_SCRIPT = SafeEncoder.encode("return redis.call('GETRANGE', KEYS[1], ARGV[1], ARGV[2])");

    /** Single-key commands. */
    private final BinaryRedisPipeline pipeline;
    /** Commands on several keys. */
    private final MultiKeyBinaryRedisPipeline multiKeyPipeline;
    /** The same transaction or pipeline, for the commands that neither interface declares. */
    private final MultiKeyPipelineBase pipelineBase;

    /**
     * pipelineBase is taken as Object and cast at once, so passing anything that is not a
     * MultiKeyPipelineBase fails with a ClassCastException from the constructor rather than from a
     * later command.
     */
    public JedisPipelineSession(BinaryRedisPipeline pipeline, MultiKeyBinaryRedisPipeline multiKeyPipeline, Object pipelineBase,
                                DataMapper<K> keyDataMapper, Class<K> keyClass, DataMapper<V> valueDataMapper, Class<V> valueClass) {
        super(keyDataMapper, keyClass, valueDataMapper, valueClass);
        this.pipeline = pipeline;
        this.multiKeyPipeline = multiKeyPipeline;
        this.pipelineBase = (MultiKeyPipelineBase) pipelineBase;
    }

    /** The pipelined BLPOP and BRPOP of Jedis 2.9.0 take the timeout as their last argument. */
    private byte[][] keysAndTimeout(K[] keys, int timeout) {
        // Each key goes through the key mapper, and the timeout is appended as its decimal text.
        // For two keys and a timeout of 5, the result has three elements, the last being the
        // encoded 5. A timeout of 0, which the overloads without one pass, tells Redis to block
        // with no limit.
        return ObjectArrays.concat(serializeKeys(keys), Protocol.toByteArray(timeout));
    }

    /** Hands Jedis's response on behind this library's Response; reading it is deferred to get(). */
    private static <T> Response<T> queued(final redis.clients.jedis.Response<T> response) {
        // The method reference makes Jedis's response the whole implementation of this library's
        // Response. Each get() on the result simply calls get() on Jedis's queued reply; nothing
        // is read or copied when the command is queued.
        return response::get;
    }

    /**
     * Used where Jedis already yields the declared type, such as the Long of INCRBY, the Boolean
     * of EXISTS or the Double of ZSCORE; the type parameter is the same on both sides.
     */
    private static <T> Response<T> same(redis.clients.jedis.Response<T> reply) {
        return new JedisSameTypeResponse<T>(queued(reply));
    }

    /**
     * Used for commands whose integer reply for one key, field or member is 0 or 1, such as DEL,
     * EXPIRE, SETNX and HSET, so callers get a Boolean instead of a count.
     */
    private static Response<Boolean> bool(redis.clients.jedis.Response<Long> reply) {
        return new JedisNumberToBooleanResponse<Long>(queued(reply));
    }

    @SuppressWarnings("unchecked")
    private static <T> Response<T> parsed(redis.clients.jedis.Response<?> reply, Class<T> clazz) {
        // The cast to Response<String> is unchecked and has no runtime effect, since generics are
        // erased. The reply reaches JedisParseableResponse as whatever Jedis produced, and clazz
        // names the type it is read into.
        return new JedisParseableResponse<T>((Response<String>) queued(reply), clazz);
    }

    private Response<K> mappedKey(redis.clients.jedis.Response<byte[]> reply) {
        // Only randomKey uses this, decoding with the key mapper and keyClass rather than the
        // value mapper.
        return new JedisMappableResponse<K>(queued(reply), keyDataMapper, keyClass);
    }

    private Response<V> mappedValue(redis.clients.jedis.Response<byte[]> reply) {
        // Used by commands whose reply is one stored value or list element, such as GET, GETSET,
        // LPOP, BRPOPLPUSH and HGET.
        return new JedisMappableResponse<V>(queued(reply), valueDataMapper, valueClass);
    }

    private Response<List<V>> valueList(redis.clients.jedis.Response<List<byte[]>> reply) {
        // Each element is decoded with the value mapper. Used for list-shaped replies such as
        // LRANGE, MGET, SORT, HMGET, HVALS and SRANDMEMBER with a count.
        return new JedisByteArrayListToMappableListResponse<V>(queued(reply), valueDataMapper, valueClass);
    }

    private Response<Set<V>> valueSet(redis.clients.jedis.Response<Set<byte[]>> reply) {
        return new JedisByteArraySetToMappableSetResponse<V>(queued(reply), valueDataMapper, valueClass);
    }

    private Response<Set<ZPair<V>>> zPairs(redis.clients.jedis.Response<Set<Tuple>> reply) {
        // Each Jedis Tuple carries a member's bytes and its score, and the member is decoded with
        // the value mapper.
        return new JedisZPairSetResponse<V>(queued(reply), valueDataMapper, valueClass);
    }

    private Response<LPair<K, V>> lPair(redis.clients.jedis.Response<List<byte[]>> reply) {
        // BLPOP and BRPOP answer with two elements, the key that had data and the popped element,
        // so the pair needs both the key mapper and the value mapper.
        return new JedisLPairResponse<K, V>(queued(reply), keyDataMapper, keyClass, valueDataMapper, valueClass);
    }

    // KeyCommand

    @Override
    public Response<Boolean> del(K key) {
        // With a single key, DEL can only reply 0 or 1, which is why a Boolean suffices here.
        return bool(pipeline.del(serializeKey(key)));
    }

    @Override
    public Response<byte[]> dump(K key) {
        // The reply is Redis's serialized form of the value, the input restore takes back, so it
        // is returned as raw bytes and not mapped.
        return same(pipelineBase.dump(serializeKey(key)));
    }

    @Override
    public Response<Boolean> exists(K key) {
        return same(pipeline.exists(serializeKey(key)));
    }

    @Override
    public Response<Boolean> expire(K key, int seconds) {
        return bool(pipeline.expire(serializeKey(key), seconds));
    }

    @Override
    public Response<Boolean> expireAt(K key, long timestamp) {
        return bool(pipeline.expireAt(serializeKey(key), timestamp));
    }

    @Override
    public Response<Set<String>> keys(String pattern, Charset charset) {
        // Matching key names come back as Strings decoded with the same charset that encoded the
        // pattern. They bypass the key mapper, so they are not K.
        return new JedisByteArraySetToStringSetResponse(queued(multiKeyPipeline.keys(pattern.getBytes(charset))), charset);
    }

    @Override
    public Response<Status> migrate(K key, String host, int port, int destinationDb, int timeout) {
        // The host is encoded with SafeEncoder, which uses UTF-8. Jedis takes host and port before
        // the key, unlike this method's parameter order.
        return parsed(pipelineBase.migrate(SafeEncoder.encode(host), port, serializeKey(key), destinationDb, timeout), Status.class);
    }

    @Override
    public Response<Boolean> move(K key, int db) {
        return bool(pipeline.move(serializeKey(key), db));
    }

    @Override
    public Response<Long> objectRefCount(K key) {
        return same(pipelineBase.objectRefcount(serializeKey(key)));
    }

    @Override
    public Response<Encoding> objectEncoding(K key) {
        return parsed(pipelineBase.objectEncoding(serializeKey(key)), Encoding.class);
    }

    @Override
    public Response<Long> objectIdleTime(K key) {
        return same(pipelineBase.objectIdletime(serializeKey(key)));
    }

    @Override
    public Response<Boolean> persist(K key) {
        return bool(pipeline.persist(serializeKey(key)));
    }

    @Override
    public Response<Boolean> pexpire(K key, int milliseconds) {
        return bool(pipeline.pexpire(serializeKey(key), milliseconds));
    }

    @Override
    public Response<Boolean> pexpireAt(K key, long millisecondsTimestamp) {
        return bool(pipeline.pexpireAt(serializeKey(key), millisecondsTimestamp));
    }

    @Override
    public Response<Long> pttl(K key) {
        return same(pipelineBase.pttl(serializeKey(key)));
    }

    @Override
    public Response<K> randomKey() {
        // The random key comes back as bytes through randomKeyBinary and is decoded with the key
        // mapper; on an empty database, Redis answers with a nil reply.
        return mappedKey(multiKeyPipeline.randomKeyBinary());
    }

    @Override
    public Response<Status> rename(K key, K newKey) {
        return parsed(multiKeyPipeline.rename(serializeKey(key), serializeKey(newKey)), Status.class);
    }

    @Override
    public Response<Boolean> renameNx(K key, K newKey) {
        return bool(multiKeyPipeline.renamenx(serializeKey(key), serializeKey(newKey)));
    }

    @Override
    public Response<Status> restore(K key, byte[] serializedValue, int ttl) {
        // Jedis takes the TTL before the serialized value, the reverse of this method's
        // parameters. Redis reads the TTL in milliseconds, with 0 meaning no expiry.
        return parsed(pipelineBase.restore(serializeKey(key), ttl, serializedValue), Status.class);
    }

    @Override
    public Response<List<V>> sort(K key) {
        return valueList(pipeline.sort(serializeKey(key)));
    }

    @Override
    public Response<Long> sort(K key, K destination) {
        // With a destination, SORT stores the sorted elements there and replies with their count
        // instead of returning them.
        return same(multiKeyPipeline.sort(serializeKey(key), serializeKey(destination)));
    }

    @Override
    public Response<Long> ttl(K key) {
        return same(pipeline.ttl(serializeKey(key)));
    }

    @Override
    public Response<Type> type(K key) {
        return parsed(pipeline.type(serializeKey(key)), Type.class);
    }

    @Override
    public Response<Boolean> lock(K key) {
        // Lock and unlock act on lockKey(key), not on key itself. SETNX with the value 1 creates
        // that key only if it is absent, so only one of several callers gets true, and unlock
        // deletes the same derived key. Inside a transaction, the answer is known only after
        // execution, so code in the same transactional method cannot branch on it.
        return bool(pipeline.setnx(lockKey(key), Protocol.toByteArray(1)));
    }

    @Override
    public Response<Boolean> unlock(K key) {
        return bool(pipeline.del(lockKey(key)));
    }

    // StringCommand

    @Override
    public Response<Long> append(K key, V value) {
        return same(pipeline.append(serializeKey(key), serializeValue(value)));
    }

    @Override
    public Response<Long> bitCount(K key) {
        return same(pipeline.bitcount(serializeKey(key)));
    }

    @Override
    public Response<Long> bitCount(K key, long start, long end) {
        return same(pipeline.bitcount(serializeKey(key), start, end));
    }

    @Override
    public Response<Long> bitOp(BinaryOperation operation, K destination, K... keys) {
        // The library's operation is turned into Jedis's BitOP by constant name, so valueOf throws
        // IllegalArgumentException for any name BitOP lacks. The reply is the length of the string
        // stored at destination.
        return same(multiKeyPipeline.bitop(BitOP.valueOf(operation.name()), serializeKey(destination), serializeKeys(keys)));
    }

    @Override
    public Response<Long> decr(K key) {
        return same(pipeline.decr(serializeKey(key)));
    }

    @Override
    public Response<Long> decrBy(K key, long decrement) {
        return same(pipeline.decrBy(serializeKey(key), decrement));
    }

    @Override
    public Response<V> get(K key) {
        return mappedValue(pipeline.get(serializeKey(key)));
    }

    @Override
    public Response<Boolean> getBit(K key, long offset) {
        return same(pipeline.getbit(serializeKey(key), offset));
    }

    /**
     * eval returns a Response of Object, so a raw cast is needed to pass it where byte[] is
     * expected; Jedis hands the script's bulk reply on as bytes. For the value hello, with start 1
     * and end 3 sent as decimal text in ARGV, the reply is ell.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Response<V> getRange(K key, long start, long end) {
        // Jedis 2.9.0's pipelined getrange reads the reply as a Long, which fails on the bytes GETRANGE
        // answers, so GETRANGE runs through a script whose reply Jedis hands on as it came.
        return mappedValue((redis.clients.jedis.Response) pipelineBase.eval(GETRANGE_SCRIPT, 1, serializeKey(key), Protocol.toByteArray(start), Protocol.toByteArray(end)));
    }

    @Override
    public Response<V> getSet(K key, V value) {
        return mappedValue(pipeline.getSet(serializeKey(key), serializeValue(value)));
    }

    @Override
    public Response<Long> incr(K key) {
        return same(pipeline.incr(serializeKey(key)));
    }

    @Override
    public Response<Long> incrBy(K key, long increment) {
        return same(pipeline.incrBy(serializeKey(key), increment));
    }

    @Override
    public Response<Double> incrByFloat(K key, double increment) {
        return same(pipelineBase.incrByFloat(serializeKey(key), increment));
    }

    @Override
    public Response<List<V>> mGet(K... keys) {
        return valueList(multiKeyPipeline.mget(serializeKeys(keys)));
    }

    @Override
    public Response<Status> mSet(Map<K, V> keyValues) {
        // MSET takes keys and values as one alternating argument list, which
        // transformKeyValueMapToByteArrays must supply. toArray(new byte[0][]) allocates an array
        // of the list's size. An empty map sends MSET with no arguments, which Redis answers with
        // an error.
        return parsed(multiKeyPipeline.mset(transformKeyValueMapToByteArrays(keyValues).toArray(new byte[0][])), Status.class);
    }

    @Override
    public Response<Boolean> mSetNx(Map<K, V> keyValues) {
        // MSETNX sets all the keys or none. It replies 1 only when none of them existed, so false
        // means nothing was written.
        return bool(multiKeyPipeline.msetnx(transformKeyValueMapToByteArrays(keyValues).toArray(new byte[0][])));
    }

    @Override
    public Response<Status> pSetEx(K key, V value, int milliseconds) {
        // The int milliseconds is widened to the long that Jedis's psetex takes, and Jedis wants
        // the time before the value.
        return parsed(pipelineBase.psetex(serializeKey(key), (long) milliseconds, serializeValue(value)), Status.class);
    }

    @Override
    public Response<Status> set(K key, V value) {
        return parsed(pipeline.set(serializeKey(key), serializeValue(value)), Status.class);
    }

    @Override
    public Response<Boolean> setBit(K key, long offset, boolean value) {
        // Protocol.toByteArray(boolean) sends the bit as 1 or 0; the reply is the bit's previous
        // value.
        return same(pipeline.setbit(serializeKey(key), offset, Protocol.toByteArray(value)));
    }

    @Override
    public Response<Status> setEx(K key, V value, int seconds) {
        return parsed(pipeline.setex(serializeKey(key), seconds, serializeValue(value)), Status.class);
    }

    @Override
    public Response<Boolean> setNx(K key, V value) {
        return bool(pipeline.setnx(serializeKey(key), serializeValue(value)));
    }

    @Override
    public Response<Long> setRange(K key, long offset, V value) {
        return same(pipeline.setrange(serializeKey(key), offset, serializeValue(value)));
    }

    @Override
    public Response<Long> strLen(K key) {
        return same(pipeline.strlen(serializeKey(key)));
    }

    // ListCommand

    @Override
    public Response<LPair<K, V>> blPop(K... keys) {
        return blPop(keys, 0);
    }

    @Override
    public Response<LPair<K, V>> blPop(K[] keys, int timeout) {
        // Inside a MULTI, Redis does not block: a blocking pop on empty lists answers nil straight
        // away, whatever the timeout.
        return lPair(multiKeyPipeline.blpop(keysAndTimeout(keys, timeout)));
    }

    @Override
    public Response<LPair<K, V>> brPop(K... keys) {
        return brPop(keys, 0);
    }

    @Override
    public Response<LPair<K, V>> brPop(K[] keys, int timeout) {
        return lPair(multiKeyPipeline.brpop(keysAndTimeout(keys, timeout)));
    }

    @Override
    public Response<V> brPopLPush(K source, K destination) {
        return brPopLPush(source, destination, 0);
    }

    @Override
    public Response<V> brPopLPush(K source, K destination, int timeout) {
        // Unlike blPop and brPop, Jedis takes this timeout as a separate int, so no argument array
        // is built.
        return mappedValue(multiKeyPipeline.brpoplpush(serializeKey(source), serializeKey(destination), timeout));
    }

    @Override
    public Response<V> lIndex(K key, long index) {
        return mappedValue(pipeline.lindex(serializeKey(key), index));
    }

    @Override
    public Response<Long> lInsert(K key, ListPosition position, V pivot, V value) {
        // ListPosition becomes Jedis's LIST_POSITION by constant name. Redis replies with the new
        // list length, or -1 when the pivot is not found.
        return same(pipeline.linsert(serializeKey(key), BinaryClient.LIST_POSITION.valueOf(position.name()), serializeValue(pivot), serializeValue(value)));
    }

    @Override
    public Response<Long> lLen(K key) {
        return same(pipeline.llen(serializeKey(key)));
    }

    @Override
    public Response<V> lPop(K key) {
        return mappedValue(pipeline.lpop(serializeKey(key)));
    }

    @Override
    public Response<Long> lPush(K key, V... values) {
        return same(pipeline.lpush(serializeKey(key), serializeValues(values)));
    }

    @Override
    public Response<Long> lPushX(K key, V value) {
        return same(pipeline.lpushx(serializeKey(key), serializeValue(value)));
    }

    @Override
    public Response<List<V>> lRange(K key, long start, long stop) {
        // Start and stop are inclusive and may count back from the tail when negative, so 0 and -1
        // return the whole list.
        return valueList(pipeline.lrange(serializeKey(key), start, stop));
    }

    @Override
    public Response<Long> lRem(K key, V value, long count) {
        // Jedis takes count before the value. A positive count removes that many matches from the
        // head, a negative one removes them from the tail, and 0 removes all of them.
        return same(pipeline.lrem(serializeKey(key), count, serializeValue(value)));
    }

    @Override
    public Response<Status> lSet(K key, V value, long index) {
        // Jedis takes the index before the value; an index outside the list makes Redis reply with
        // an error.
        return parsed(pipeline.lset(serializeKey(key), index, serializeValue(value)), Status.class);
    }

    @Override
    public Response<Status> lTrim(K key, long start, long stop) {
        return parsed(pipeline.ltrim(serializeKey(key), start, stop), Status.class);
    }

    @Override
    public Response<V> rPop(K key) {
        return mappedValue(pipeline.rpop(serializeKey(key)));
    }

    @Override
    public Response<V> rPopLPush(K source, K destination) {
        return mappedValue(multiKeyPipeline.rpoplpush(serializeKey(source), serializeKey(destination)));
    }

    @Override
    public Response<Long> rPush(K key, V... values) {
        return same(pipeline.rpush(serializeKey(key), serializeValues(values)));
    }

    @Override
    public Response<Long> rPushX(K key, V value) {
        return same(pipeline.rpushx(serializeKey(key), serializeValue(value)));
    }

    // SetCommand

    @Override
    public Response<Long> sAdd(K key, V... members) {
        // The reply counts only members that were not already present: adding a, a and b to an
        // empty set replies 2.
        return same(pipeline.sadd(serializeKey(key), serializeValues(members)));
    }

    @Override
    public Response<Long> sCard(K key) {
        return same(pipeline.scard(serializeKey(key)));
    }

    @Override
    public Response<Set<V>> sDiff(K... keys) {
        // Returns the members of the first key that appear in none of the others, so the order of
        // the keys matters.
        return valueSet(multiKeyPipeline.sdiff(serializeKeys(keys)));
    }

    @Override
    public Response<Long> sDiffStore(K destination, K... keys) {
        return same(multiKeyPipeline.sdiffstore(serializeKey(destination), serializeKeys(keys)));
    }

    @Override
    public Response<Set<V>> sInter(K... keys) {
        return valueSet(multiKeyPipeline.sinter(serializeKeys(keys)));
    }

    @Override
    public Response<Long> sInterStore(K destination, K... keys) {
        return same(multiKeyPipeline.sinterstore(serializeKey(destination), serializeKeys(keys)));
    }

    @Override
    public Response<Boolean> sIsMember(K key, V member) {
        return same(pipeline.sismember(serializeKey(key), serializeValue(member)));
    }

    @Override
    public Response<Set<V>> sMembers(K key) {
        return valueSet(pipeline.smembers(serializeKey(key)));
    }

    @Override
    public Response<Boolean> sMove(K source, K destination, V member) {
        return bool(multiKeyPipeline.smove(serializeKey(source), serializeKey(destination), serializeValue(member)));
    }

    @Override
    public Response<V> sPop(K key) {
        return mappedValue(pipeline.spop(serializeKey(key)));
    }

    @Override
    public Response<V> sRandMember(K key) {
        return mappedValue(pipeline.srandmember(serializeKey(key)));
    }

    @Override
    public Response<List<V>> sRandMember(K key, int count) {
        // Returns a list, not a set, because Redis lets a negative count return the same member
        // more than once; a positive count gives distinct members.
        return valueList(pipelineBase.srandmember(serializeKey(key), count));
    }

    @Override
    public Response<Long> sRem(K key, V... members) {
        return same(pipeline.srem(serializeKey(key), serializeValues(members)));
    }

    @Override
    public Response<Set<V>> sUnion(K... keys) {
        return valueSet(multiKeyPipeline.sunion(serializeKeys(keys)));
    }

    @Override
    public Response<Long> sUnionStore(K destination, K... keys) {
        return same(multiKeyPipeline.sunionstore(serializeKey(destination), serializeKeys(keys)));
    }

    // SortedSetCommand

    @Override
    public Response<Boolean> zAdd(K key, V member, double score) {
        // ZADD replies with the number of new members, here 0 or 1, so updating the score of an
        // existing member gives false.
        return bool(pipeline.zadd(serializeKey(key), score, serializeValue(member)));
    }

    @Override
    public Response<Long> zAdd(K key, Map<V, Double> scoreMembers) {
        // Members are serialized with the value mapper and keep their scores. The reply counts
        // only new members, not updated scores.
        return same(pipeline.zadd(serializeKey(key), transformObjectDoubleMapToByteArrayDoubleMap(scoreMembers, valueDataMapper)));
    }

    @Override
    public Response<Long> zCard(K key) {
        return same(pipeline.zcard(serializeKey(key)));
    }

    @Override
    public Response<Long> zCount(K key, double min, double max) {
        return same(pipeline.zcount(serializeKey(key), min, max));
    }

    @Override
    public Response<Double> zIncrBy(K key, V member, double increment) {
        // Jedis takes the increment before the member. The reply is the member's new score, and a
        // missing member starts from 0.
        return same(pipeline.zincrby(serializeKey(key), increment, serializeValue(member)));
    }

    @Override
    public Response<Long> zInterStore(K destination, K... keys) {
        return same(multiKeyPipeline.zinterstore(serializeKey(destination), serializeKeys(keys)));
    }

    @Override
    public Response<Long> zInterStore(K destination, ZParams params, K... keys) {
        // JedisUtils converts the library's ZParams into Jedis's own ZParams before the command is
        // queued.
        return same(multiKeyPipeline.zinterstore(serializeKey(destination), JedisUtils.transformRedisDataZParamsToJedisZparams(params), serializeKeys(keys)));
    }

    @Override
    public Response<Set<V>> zRange(K key, long start, long stop) {
        return valueSet(pipeline.zrange(serializeKey(key), start, stop));
    }

    @Override
    public Response<Set<V>> zRangeByScore(K key, double min, double max) {
        return valueSet(pipeline.zrangeByScore(serializeKey(key), min, max));
    }

    @Override
    public Response<Set<V>> zRangeByScore(K key, double min, double max, int offset, int count) {
        // offset and count become Redis's LIMIT clause: offset matches are skipped and at most
        // count are returned.
        return valueSet(pipeline.zrangeByScore(serializeKey(key), min, max, offset, count));
    }

    @Override
    public Response<Set<ZPair<V>>> zRangeByScoreWithScores(K key, double min, double max) {
        return zPairs(pipeline.zrangeByScoreWithScores(serializeKey(key), min, max));
    }

    @Override
    public Response<Set<ZPair<V>>> zRangeByScoreWithScores(K key, double min, double max, int offset, int count) {
        return zPairs(pipeline.zrangeByScoreWithScores(serializeKey(key), min, max, offset, count));
    }

    @Override
    public Response<Long> zRank(K key, V member) {
        return same(pipeline.zrank(serializeKey(key), serializeValue(member)));
    }

    @Override
    public Response<Long> zRem(K key, V... members) {
        return same(pipeline.zrem(serializeKey(key), serializeValues(members)));
    }

    @Override
    public Response<Long> zRemRangeByRank(K key, long start, long stop) {
        return same(pipeline.zremrangeByRank(serializeKey(key), start, stop));
    }

    @Override
    public Response<Long> zRemRangeByScore(K key, double min, double max) {
        return same(pipeline.zremrangeByScore(serializeKey(key), min, max));
    }

    @Override
    public Response<Set<V>> zRevRange(K key, long start, long stop) {
        return valueSet(pipeline.zrevrange(serializeKey(key), start, stop));
    }

    @Override
    public Response<Set<V>> zRevRangeByScore(K key, double max, double min) {
        // Arguments run max before min, as ZREVRANGEBYSCORE expects; passing them in min, max
        // order yields nothing.
        return valueSet(pipeline.zrevrangeByScore(serializeKey(key), max, min));
    }

    @Override
    public Response<Set<V>> zRevRangeByScore(K key, double max, double min, int offset, int count) {
        return valueSet(pipeline.zrevrangeByScore(serializeKey(key), max, min, offset, count));
    }

    @Override
    public Response<Set<ZPair<V>>> zRevRangeByScoreWithScores(K key, double max, double min) {
        return zPairs(pipeline.zrevrangeByScoreWithScores(serializeKey(key), max, min));
    }

    @Override
    public Response<Set<ZPair<V>>> zRevRangeByScoreWithScores(K key, double max, double min, int offset, int count) {
        return zPairs(pipeline.zrevrangeByScoreWithScores(serializeKey(key), max, min, offset, count));
    }

    @Override
    public Response<Long> zRevRank(K key, V member) {
        return same(pipeline.zrevrank(serializeKey(key), serializeValue(member)));
    }

    @Override
    public Response<Double> zScore(K key, V member) {
        return same(pipeline.zscore(serializeKey(key), serializeValue(member)));
    }

    @Override
    public Response<Long> zUnionStore(K destination, K... sets) {
        return same(multiKeyPipeline.zunionstore(serializeKey(destination), serializeKeys(sets)));
    }

    @Override
    public Response<Long> zUnionStore(K destination, ZParams params, K... keys) {
        return same(multiKeyPipeline.zunionstore(serializeKey(destination), JedisUtils.transformRedisDataZParamsToJedisZparams(params), serializeKeys(keys)));
    }

    // HashCommand

    @Override
    public Response<Long> hDel(K key, K... fields) {
        // Hash fields are K here and in the other hash commands of this class, serialized and
        // decoded with the key mapper; only hash values use the value mapper.
        return same(pipeline.hdel(serializeKey(key), serializeKeys(fields)));
    }

    @Override
    public Response<Boolean> hExists(K key, K field) {
        return same(pipeline.hexists(serializeKey(key), serializeKey(field)));
    }

    @Override
    public Response<V> hGet(K key, K field) {
        return mappedValue(pipeline.hget(serializeKey(key), serializeKey(field)));
    }

    @Override
    public Response<Map<K, V>> hGetAll(K key) {
        // Each field is decoded with the key mapper and each value with the value mapper; a
        // missing hash gives an empty reply.
        return new JedisByteArrayMapToKeyValueLMapResponse<K, V>(queued(pipeline.hgetAll(serializeKey(key))), keyDataMapper, keyClass, valueDataMapper, valueClass);
    }

    @Override
    public Response<Long> hIncrBy(K key, K field, long increment) {
        return same(pipeline.hincrBy(serializeKey(key), serializeKey(field), increment));
    }

    @Override
    public Response<Double> hIncrByFloat(K key, K field, double increment) {
        return same(pipelineBase.hincrByFloat(serializeKey(key), serializeKey(field), increment));
    }

    @Override
    public Response<Set<K>> hKeys(K key) {
        return new JedisByteArraySetToMappableSetResponse<K>(queued(pipeline.hkeys(serializeKey(key))), keyDataMapper, keyClass);
    }

    @Override
    public Response<Long> hLen(K key) {
        return same(pipeline.hlen(serializeKey(key)));
    }

    @Override
    public Response<List<V>> hMGet(K key, K... field) {
        return valueList(pipeline.hmget(serializeKey(key), serializeKeys(field)));
    }

    @Override
    public Response<Status> hMSet(K key, Map<K, V> fieldValues) {
        return parsed(pipeline.hmset(serializeKey(key), transformKeyValueMapToByteArrayMap(fieldValues)), Status.class);
    }

    @Override
    public Response<Boolean> hSet(K key, K field, V value) {
        // HSET replies 1 for a new field and 0 when it overwrote an existing one, so false still
        // means the value was written.
        return bool(pipeline.hset(serializeKey(key), serializeKey(field), serializeValue(value)));
    }

    @Override
    public Response<Boolean> hSetNx(K key, K field, V value) {
        // HSETNX writes only when the field is absent, so false here means nothing changed.
        return bool(pipeline.hsetnx(serializeKey(key), serializeKey(field), serializeValue(value)));
    }

    @Override
    public Response<List<V>> hVals(K key) {
        return valueList(pipeline.hvals(serializeKey(key)));
    }
}
