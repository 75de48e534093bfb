/*
 * Wraps another Session and checks the arguments of a command before passing the call on
 * unchanged, returning the wrapped session's Response as it is. In each method the hooks run first
 * and the delegation comes last, so if a hook throws, the command never reaches the wrapped
 * session. Primitive arguments such as timeouts, offsets, indexes and scores never reach a hook. A
 * subclass must supply checkArgument and may override one hook, such as checkKeys, without
 * touching the others.
 */
package com.github.ixtevex.redisdata.session;

import com.github.ixtevex.redisdata.request.BinaryOperation;
import com.github.ixtevex.redisdata.request.ListPosition;
import com.github.ixtevex.redisdata.request.ZParams;
import com.github.ixtevex.redisdata.response.Encoding;
import com.github.ixtevex.redisdata.response.LPair;
import com.github.ixtevex.redisdata.response.Response;
import com.github.ixtevex.redisdata.response.Status;
import com.github.ixtevex.redisdata.response.Type;
import com.github.ixtevex.redisdata.response.ZPair;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base of the session decorators: each method hands its arguments, by kind, to the check hooks and then delegates
 * to the wrapped session. The key and value hooks default to {@link #checkArgument(String, Object)}.
 */
public abstract class AbstractSessionDecorator<K, V> implements Session<K, V> {

    /**
     * The next session in the chain. Because it is typed as Session, decorators can wrap one
     * another as well as a concrete session.
     */
    protected final Session<K, V> session;

    /**
     * The session is stored as given, without a check. A null here first fails at the first
     * delegated call, with a NullPointerException.
     */
    protected AbstractSessionDecorator(Session<K, V> session) {
        this.session = session;
    }

    /**
     * Checks an argument that must not be null.
     *
     * @param name the argument's name
     * @param argument the argument
     */
    protected abstract void checkArgument(String name, Object argument);

    /**
     * Receives every single K argument: keys, destinations, sources, newKey and hash fields. By
     * default it is a plain checkArgument, so overriding it changes the rules for all of them at
     * once.
     */
    protected void checkKey(String name, Object key) {
        checkArgument(name, key);
    }

    /**
     * Receives single V arguments, including members and the lInsert pivot.
     */
    protected void checkValue(String name, Object value) {
        checkArgument(name, value);
    }

    /**
     * Receives the varargs array itself. By default only the array object reaches checkArgument,
     * so null elements inside it pass on to the wrapped session unless an override walks the
     * array.
     */
    protected void checkKeys(String name, Object[] keys) {
        checkArgument(name, keys);
    }

    /**
     * Same as checkKeys for V arrays: by default the elements themselves are not looked at.
     */
    protected void checkValues(String name, Object[] values) {
        checkArgument(name, values);
    }

    /**
     * Receives whole maps for mSet, mSetNx and hMSet; by default only the map object is checked,
     * not its entries.
     */
    protected void checkKeyValueMap(String name, Map<?, ?> keyValues) {
        checkArgument(name, keyValues);
    }

    /**
     * Receives the zAdd member-to-score map; scores are boxed Doubles, and the default looks at
     * none of them.
     */
    protected void checkValueScoreMap(String name, Map<?, Double> valueScores) {
        checkArgument(name, valueScores);
    }

    // KeyCommand
    @Override
    public Response<Boolean> del(K key) {
        // The name string matches the parameter name, so a hook can report which argument failed.
        checkKey("key", key);
        return session.del(key);
    }

    @Override
    public Response<byte[]> dump(K key) {
        checkKey("key", key);
        return session.dump(key);
    }

    @Override
    public Response<Boolean> exists(K key) {
        checkKey("key", key);
        return session.exists(key);
    }

    @Override
    public Response<Boolean> expire(K key, int seconds) {
        checkKey("key", key);
        return session.expire(key, seconds);
    }

    @Override
    public Response<Boolean> expireAt(K key, long timestamp) {
        checkKey("key", key);
        return session.expireAt(key, timestamp);
    }

    @Override
    public Response<Set<String>> keys(String pattern, Charset charset) {
        // The pattern and charset are neither K nor V, so they go straight to checkArgument and an
        // override of checkKey has no effect here.
        checkArgument("pattern", pattern);
        checkArgument("charset", charset);
        return session.keys(pattern, charset);
    }

    @Override
    public Response<Status> migrate(K key, String host, int port, int destinationDb, int timeout) {
        // The host goes to checkArgument; the port, database and timeout are ints and pass
        // through.
        checkKey("key", key);
        checkArgument("host", host);
        return session.migrate(key, host, port, destinationDb, timeout);
    }

    @Override
    public Response<Boolean> move(K key, int db) {
        checkKey("key", key);
        return session.move(key, db);
    }

    @Override
    public Response<Long> objectRefCount(K key) {
        checkKey("key", key);
        return session.objectRefCount(key);
    }

    @Override
    public Response<Encoding> objectEncoding(K key) {
        checkKey("key", key);
        return session.objectEncoding(key);
    }

    @Override
    public Response<Long> objectIdleTime(K key) {
        checkKey("key", key);
        return session.objectIdleTime(key);
    }

    @Override
    public Response<Boolean> persist(K key) {
        checkKey("key", key);
        return session.persist(key);
    }

    @Override
    public Response<Boolean> pexpire(K key, int milliseconds) {
        checkKey("key", key);
        return session.pexpire(key, milliseconds);
    }

    @Override
    public Response<Boolean> pexpireAt(K key, long millisecondsTimestamp) {
        checkKey("key", key);
        return session.pexpireAt(key, millisecondsTimestamp);
    }

    @Override
    public Response<Long> pttl(K key) {
        checkKey("key", key);
        return session.pttl(key);
    }

    @Override
    public Response<K> randomKey() {
        // There are no arguments to check, so the call goes straight through.
        return session.randomKey();
    }

    @Override
    public Response<Status> rename(K key, K newKey) {
        checkKey("key", key);
        // Both keys go through checkKey, under different names, so a failure can say which one was
        // wrong.
        checkKey("newKey", newKey);
        return session.rename(key, newKey);
    }

    @Override
    public Response<Boolean> renameNx(K key, K newKey) {
        checkKey("key", key);
        checkKey("newKey", newKey);
        return session.renameNx(key, newKey);
    }

    @Override
    public Response<Status> restore(K key, byte[] serializedValue, int ttl) {
        // Only the key reaches a hook; serializedValue and ttl are passed on as received.
        checkKey("key", key);
        return session.restore(key, serializedValue, ttl);
    }

    @Override
    public Response<List<V>> sort(K key) {
        checkKey("key", key);
        return session.sort(key);
    }

    @Override
    public Response<Long> sort(K key, K destination) {
        checkKey("key", key);
        // The destination is a key too, so it uses checkKey like the source.
        checkKey("destination", destination);
        return session.sort(key, destination);
    }

    @Override
    public Response<Long> ttl(K key) {
        checkKey("key", key);
        return session.ttl(key);
    }

    @Override
    public Response<Type> type(K key) {
        checkKey("key", key);
        return session.type(key);
    }

    @Override
    public Response<Boolean> lock(K key) {
        // Only the key itself is checked; the wrapped session derives the lock key from it.
        checkKey("key", key);
        return session.lock(key);
    }

    @Override
    public Response<Boolean> unlock(K key) {
        checkKey("key", key);
        return session.unlock(key);
    }


    // StringCommand
    @Override
    public Response<Long> append(K key, V value) {
        checkKey("key", key);
        // Key is checked before value, so when both are invalid the key is the one a throwing hook
        // reports.
        checkValue("value", value);
        return session.append(key, value);
    }

    @Override
    public Response<Long> bitCount(K key) {
        checkKey("key", key);
        return session.bitCount(key);
    }

    @Override
    public Response<Long> bitCount(K key, long start, long end) {
        checkKey("key", key);
        return session.bitCount(key, start, end);
    }

    @Override
    public Response<Long> bitOp(BinaryOperation operation, K destination, K... keys) {
        // The operation enum goes to checkArgument, then destination and the keys array each go to
        // their own hook, in that order.
        checkArgument("operation", operation);
        checkKey("destination", destination);
        checkKeys("keys", keys);
        return session.bitOp(operation, destination, keys);
    }

    @Override
    public Response<Long> decr(K key) {
        checkKey("key", key);
        return session.decr(key);
    }

    @Override
    public Response<Long> decrBy(K key, long decrement) {
        checkKey("key", key);
        return session.decrBy(key, decrement);
    }

    @Override
    public Response<V> get(K key) {
        checkKey("key", key);
        return session.get(key);
    }

    @Override
    public Response<Boolean> getBit(K key, long offset) {
        checkKey("key", key);
        return session.getBit(key, offset);
    }

    @Override
    public Response<V> getRange(K key, long start, long end) {
        checkKey("key", key);
        return session.getRange(key, start, end);
    }

    @Override
    public Response<V> getSet(K key, V value) {
        checkKey("key", key);
        checkValue("value", value);
        return session.getSet(key, value);
    }

    @Override
    public Response<Long> incr(K key) {
        checkKey("key", key);
        return session.incr(key);
    }

    @Override
    public Response<Long> incrBy(K key, long increment) {
        checkKey("key", key);
        return session.incrBy(key, increment);
    }

    @Override
    public Response<Double> incrByFloat(K key, double increment) {
        checkKey("key", key);
        return session.incrByFloat(key, increment);
    }

    @Override
    public Response<List<V>> mGet(K... keys) {
        // Only the array object is checked by default; with keys empty or containing null, the
        // call still goes on.
        checkKeys("keys", keys);
        return session.mGet(keys);
    }

    @Override
    public Response<Status> mSet(Map<K, V> keyValues) {
        // The map goes whole to checkKeyValueMap; its keys and values are not passed to checkKey
        // or checkValue.
        checkKeyValueMap("keyValues", keyValues);
        return session.mSet(keyValues);
    }

    @Override
    public Response<Boolean> mSetNx(Map<K, V> keyValues) {
        checkKeyValueMap("keyValues", keyValues);
        return session.mSetNx(keyValues);
    }

    @Override
    public Response<Status> pSetEx(K key, V value, int milliseconds) {
        checkKey("key", key);
        checkValue("value", value);
        return session.pSetEx(key, value, milliseconds);
    }

    @Override
    public Response<Status> set(K key, V value) {
        checkKey("key", key);
        checkValue("value", value);
        return session.set(key, value);
    }

    @Override
    public Response<Boolean> setBit(K key, long offset, boolean value) {
        // The bit is a primitive boolean, so only the key is checked.
        checkKey("key", key);
        return session.setBit(key, offset, value);
    }

    @Override
    public Response<Status> setEx(K key, V value, int seconds) {
        checkKey("key", key);
        checkValue("value", value);
        return session.setEx(key, value, seconds);
    }

    @Override
    public Response<Boolean> setNx(K key, V value) {
        checkKey("key", key);
        checkValue("value", value);
        return session.setNx(key, value);
    }

    @Override
    public Response<Long> setRange(K key, long offset, V value) {
        checkKey("key", key);
        checkValue("value", value);
        return session.setRange(key, offset, value);
    }

    @Override
    public Response<Long> strLen(K key) {
        checkKey("key", key);
        return session.strLen(key);
    }


    // ListCommand
    @Override
    public Response<LPair<K, V>> blPop(K... keys) {
        checkKeys("keys", keys);
        // This delegates to the wrapped session's varargs overload, not to this class's timeout
        // overload, so the keys are checked once and the default timeout is left to the wrapped
        // session.
        return session.blPop(keys);
    }

    @Override
    public Response<LPair<K, V>> blPop(K[] keys, int timeout) {
        checkKeys("keys", keys);
        // The timeout is an int and is not checked.
        return session.blPop(keys, timeout);
    }

    @Override
    public Response<LPair<K, V>> brPop(K... keys) {
        checkKeys("keys", keys);
        return session.brPop(keys);
    }

    @Override
    public Response<LPair<K, V>> brPop(K[] keys, int timeout) {
        checkKeys("keys", keys);
        return session.brPop(keys, timeout);
    }

    @Override
    public Response<V> brPopLPush(K source, K destination) {
        checkKey("source", source);
        // A brPopLPush needs two keys, and each one is checked under its own name.
        checkKey("destination", destination);
        return session.brPopLPush(source, destination);
    }

    @Override
    public Response<V> brPopLPush(K source, K destination, int timeout) {
        checkKey("source", source);
        checkKey("destination", destination);
        return session.brPopLPush(source, destination, timeout);
    }

    @Override
    public Response<V> lIndex(K key, long index) {
        checkKey("key", key);
        return session.lIndex(key, index);
    }

    @Override
    public Response<Long> lInsert(K key, ListPosition position, V pivot, V value) {
        // Both pivot and value go through checkValue; position is passed on as received.
        checkKey("key", key);
        checkValue("pivot", pivot);
        checkValue("value", value);
        return session.lInsert(key, position, pivot, value);
    }

    @Override
    public Response<Long> lLen(K key) {
        checkKey("key", key);
        return session.lLen(key);
    }

    @Override
    public Response<V> lPop(K key) {
        checkKey("key", key);
        return session.lPop(key);
    }

    @Override
    public Response<Long> lPush(K key, V... values) {
        checkKey("key", key);
        // The values array goes to checkValues, so per-element rules belong in that hook.
        checkValues("values", values);
        return session.lPush(key, values);
    }

    @Override
    public Response<Long> lPushX(K key, V value) {
        checkKey("key", key);
        checkValue("value", value);
        return session.lPushX(key, value);
    }

    @Override
    public Response<List<V>> lRange(K key, long start, long stop) {
        checkKey("key", key);
        return session.lRange(key, start, stop);
    }

    @Override
    public Response<Long> lRem(K key, V value, long count) {
        checkKey("key", key);
        checkValue("value", value);
        // The count is a primitive and may be negative or zero; only key and value are checked.
        return session.lRem(key, value, count);
    }

    @Override
    public Response<Status> lSet(K key, V value, long index) {
        checkKey("key", key);
        checkValue("value", value);
        return session.lSet(key, value, index);
    }

    @Override
    public Response<Status> lTrim(K key, long start, long stop) {
        checkKey("key", key);
        return session.lTrim(key, start, stop);
    }

    @Override
    public Response<V> rPop(K key) {
        checkKey("key", key);
        return session.rPop(key);
    }

    @Override
    public Response<V> rPopLPush(K source, K destination) {
        checkKey("source", source);
        checkKey("destination", destination);
        return session.rPopLPush(source, destination);
    }

    @Override
    public Response<Long> rPush(K key, V... values) {
        checkKey("key", key);
        checkValues("values", values);
        return session.rPush(key, values);
    }

    @Override
    public Response<Long> rPushX(K key, V value) {
        checkKey("key", key);
        checkValue("value", value);
        return session.rPushX(key, value);
    }


    // SetCommand
    @Override
    public Response<Long> sAdd(K key, V... members) {
        checkKey("key", key);
        // Checked under the name members, matching the parameter, though the same checkValues hook
        // is used.
        checkValues("members", members);
        return session.sAdd(key, members);
    }

    @Override
    public Response<Long> sCard(K key) {
        checkKey("key", key);
        return session.sCard(key);
    }

    @Override
    public Response<Set<V>> sDiff(K... keys) {
        checkKeys("keys", keys);
        return session.sDiff(keys);
    }

    @Override
    public Response<Long> sDiffStore(K destination, K... keys) {
        checkKey("destination", destination);
        checkKeys("keys", keys);
        return session.sDiffStore(destination, keys);
    }

    @Override
    public Response<Set<V>> sInter(K... keys) {
        checkKeys("keys", keys);
        return session.sInter(keys);
    }

    @Override
    public Response<Long> sInterStore(K destination, K... keys) {
        checkKey("destination", destination);
        checkKeys("keys", keys);
        return session.sInterStore(destination, keys);
    }

    @Override
    public Response<Boolean> sIsMember(K key, V member) {
        checkKey("key", key);
        checkValue("member", member);
        return session.sIsMember(key, member);
    }

    @Override
    public Response<Set<V>> sMembers(K key) {
        checkKey("key", key);
        return session.sMembers(key);
    }

    @Override
    public Response<Boolean> sMove(K source, K destination, V member) {
        checkKey("source", source);
        checkKey("destination", destination);
        // Three checks in order: source, destination, then member.
        checkValue("member", member);
        return session.sMove(source, destination, member);
    }

    @Override
    public Response<V> sPop(K key) {
        checkKey("key", key);
        return session.sPop(key);
    }

    @Override
    public Response<V> sRandMember(K key) {
        checkKey("key", key);
        return session.sRandMember(key);
    }

    @Override
    public Response<List<V>> sRandMember(K key, int count) {
        checkKey("key", key);
        return session.sRandMember(key, count);
    }

    @Override
    public Response<Long> sRem(K key, V... members) {
        checkKey("key", key);
        checkValues("members", members);
        return session.sRem(key, members);
    }

    @Override
    public Response<Set<V>> sUnion(K... keys) {
        checkKeys("keys", keys);
        return session.sUnion(keys);
    }

    @Override
    public Response<Long> sUnionStore(K destination, K... keys) {
        checkKey("destination", destination);
        checkKeys("keys", keys);
        return session.sUnionStore(destination, keys);
    }


    // SortedSetCommand
    @Override
    public Response<Boolean> zAdd(K key, V member, double score) {
        checkKey("key", key);
        checkValue("member", member);
        // The score is a primitive double and is not checked.
        return session.zAdd(key, member, score);
    }

    @Override
    public Response<Long> zAdd(K key, Map<V, Double> scoreMembers) {
        checkKey("key", key);
        // The map goes to its own hook so that score handling can differ from checkKeyValueMap.
        checkValueScoreMap("scoreMembers", scoreMembers);
        return session.zAdd(key, scoreMembers);
    }

    @Override
    public Response<Long> zCard(K key) {
        checkKey("key", key);
        return session.zCard(key);
    }

    @Override
    public Response<Long> zCount(K key, double min, double max) {
        checkKey("key", key);
        return session.zCount(key, min, max);
    }

    @Override
    public Response<Double> zIncrBy(K key, V member, double increment) {
        checkKey("key", key);
        checkValue("member", member);
        return session.zIncrBy(key, member, increment);
    }

    @Override
    public Response<Long> zInterStore(K destination, K... keys) {
        checkKey("destination", destination);
        checkKeys("keys", keys);
        return session.zInterStore(destination, keys);
    }

    @Override
    public Response<Long> zInterStore(K destination, ZParams params, K... keys) {
        checkKey("destination", destination);
        // The params go to checkArgument between the destination and the keys, in argument order.
        checkArgument("params", params);
        checkKeys("keys", keys);
        return session.zInterStore(destination, params, keys);
    }

    @Override
    public Response<Set<V>> zRange(K key, long start, long stop) {
        checkKey("key", key);
        return session.zRange(key, start, stop);
    }

    @Override
    public Response<Set<V>> zRangeByScore(K key, double min, double max) {
        checkKey("key", key);
        return session.zRangeByScore(key, min, max);
    }

    @Override
    public Response<Set<V>> zRangeByScore(K key, double min, double max, int offset, int count) {
        checkKey("key", key);
        return session.zRangeByScore(key, min, max, offset, count);
    }

    @Override
    public Response<Set<ZPair<V>>> zRangeByScoreWithScores(K key, double min, double max) {
        checkKey("key", key);
        return session.zRangeByScoreWithScores(key, min, max);
    }

    @Override
    public Response<Set<ZPair<V>>> zRangeByScoreWithScores(K key, double min, double max, int offset, int count) {
        checkKey("key", key);
        return session.zRangeByScoreWithScores(key, min, max, offset, count);
    }

    @Override
    public Response<Long> zRank(K key, V member) {
        checkKey("key", key);
        checkValue("member", member);
        return session.zRank(key, member);
    }

    @Override
    public Response<Long> zRem(K key, V... members) {
        checkKey("key", key);
        checkValues("members", members);
        return session.zRem(key, members);
    }

    @Override
    public Response<Long> zRemRangeByRank(K key, long start, long stop) {
        checkKey("key", key);
        return session.zRemRangeByRank(key, start, stop);
    }

    @Override
    public Response<Long> zRemRangeByScore(K key, double min, double max) {
        checkKey("key", key);
        return session.zRemRangeByScore(key, min, max);
    }

    @Override
    public Response<Set<V>> zRevRange(K key, long start, long stop) {
        checkKey("key", key);
        return session.zRevRange(key, start, stop);
    }

    @Override
    public Response<Set<V>> zRevRangeByScore(K key, double max, double min) {
        checkKey("key", key);
        return session.zRevRangeByScore(key, max, min);
    }

    @Override
    public Response<Set<V>> zRevRangeByScore(K key, double max, double min, int offset, int count) {
        checkKey("key", key);
        return session.zRevRangeByScore(key, max, min, offset, count);
    }

    @Override
    public Response<Set<ZPair<V>>> zRevRangeByScoreWithScores(K key, double max, double min) {
        checkKey("key", key);
        return session.zRevRangeByScoreWithScores(key, max, min);
    }

    @Override
    public Response<Set<ZPair<V>>> zRevRangeByScoreWithScores(K key, double max, double min, int offset, int count) {
        checkKey("key", key);
        return session.zRevRangeByScoreWithScores(key, max, min, offset, count);
    }

    @Override
    public Response<Long> zRevRank(K key, V member) {
        checkKey("key", key);
        checkValue("member", member);
        return session.zRevRank(key, member);
    }

    @Override
    public Response<Double> zScore(K key, V member) {
        checkKey("key", key);
        checkValue("member", member);
        return session.zScore(key, member);
    }

    @Override
    public Response<Long> zUnionStore(K destination, K... sets) {
        checkKey("destination", destination);
        // The name is sets here, matching this overload's parameter, while the ZParams overload
        // reports keys.
        checkKeys("sets", sets);
        return session.zUnionStore(destination, sets);
    }

    @Override
    public Response<Long> zUnionStore(K destination, ZParams params, K... keys) {
        checkKey("destination", destination);
        checkArgument("params", params);
        checkKeys("keys", keys);
        return session.zUnionStore(destination, params, keys);
    }


    // HashCommand
    @Override
    public Response<Long> hDel(K key, K... fields) {
        checkKey("key", key);
        // Fields are K, so the array goes to checkKeys rather than checkValues.
        checkKeys("fields", fields);
        return session.hDel(key, fields);
    }

    @Override
    public Response<Boolean> hExists(K key, K field) {
        checkKey("key", key);
        // The field is checked with checkKey, so key rules also apply to hash fields.
        checkKey("field", field);
        return session.hExists(key, field);
    }

    @Override
    public Response<V> hGet(K key, K field) {
        checkKey("key", key);
        checkKey("field", field);
        return session.hGet(key, field);
    }

    @Override
    public Response<Map<K, V>> hGetAll(K key) {
        // Only the hash key is checked; the map that comes back is not inspected.
        checkKey("key", key);
        return session.hGetAll(key);
    }

    @Override
    public Response<Long> hIncrBy(K key, K field, long increment) {
        checkKey("key", key);
        checkKey("field", field);
        return session.hIncrBy(key, field, increment);
    }

    @Override
    public Response<Double> hIncrByFloat(K key, K field, double increment) {
        checkKey("key", key);
        checkKey("field", field);
        return session.hIncrByFloat(key, field, increment);
    }

    @Override
    public Response<Set<K>> hKeys(K key) {
        checkKey("key", key);
        return session.hKeys(key);
    }

    @Override
    public Response<Long> hLen(K key) {
        checkKey("key", key);
        return session.hLen(key);
    }

    @Override
    public Response<List<V>> hMGet(K key, K... field) {
        checkKey("key", key);
        // Named field, singular, to match the parameter, although it is an array.
        checkKeys("field", field);
        return session.hMGet(key, field);
    }

    @Override
    public Response<Status> hMSet(K key, Map<K, V> fieldValues) {
        checkKey("key", key);
        // The field map goes to checkKeyValueMap like the maps of mSet.
        checkKeyValueMap("fieldValues", fieldValues);
        return session.hMSet(key, fieldValues);
    }

    @Override
    public Response<Boolean> hSet(K key, K field, V value) {
        checkKey("key", key);
        // Key, field and value are checked in that order before delegating.
        checkKey("field", field);
        checkValue("value", value);
        return session.hSet(key, field, value);
    }

    @Override
    public Response<Boolean> hSetNx(K key, K field, V value) {
        checkKey("key", key);
        checkKey("field", field);
        checkValue("value", value);
        return session.hSetNx(key, field, value);
    }

    @Override
    public Response<List<V>> hVals(K key) {
        checkKey("key", key);
        // As with the other single-key reads, only the key reaches a hook before delegating.
        return session.hVals(key);
    }
}
