/*
 * Runs each command group four times, once per scope name from `scopes()`. A test queues commands
 * inside `run` and registers one check per response through the `expect` helpers. The checks only
 * capture the `Response`. `run` invokes the `Scopes` method of that name by reflection, and only
 * after it returns does it run and clear the checks. Before each test both servers are flushed, so
 * the exact counts and values the checks expect follow from the commands alone. Keys and values
 * are all `Long`.
 */
package com.github.ixtevex.redisdata;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.ixtevex.redisdata.RedisTestSupport.Scopes;
import com.github.ixtevex.redisdata.binding.CommandBindingFactory;
import com.github.ixtevex.redisdata.command.HashCommand;
import com.github.ixtevex.redisdata.command.KeyCommand;
import com.github.ixtevex.redisdata.command.ListCommand;
import com.github.ixtevex.redisdata.command.SetCommand;
import com.github.ixtevex.redisdata.command.SortedSetCommand;
import com.github.ixtevex.redisdata.command.StringCommand;
import com.github.ixtevex.redisdata.request.BinaryOperation;
import com.github.ixtevex.redisdata.request.ListPosition;
import com.github.ixtevex.redisdata.request.ZParams;
import com.github.ixtevex.redisdata.response.Encoding;
import com.github.ixtevex.redisdata.response.LPair;
import com.github.ixtevex.redisdata.response.Response;
import com.github.ixtevex.redisdata.response.Status;
import com.github.ixtevex.redisdata.response.Type;
import com.github.ixtevex.redisdata.response.ZPair;
import com.github.ixtevex.redisdata.session.SessionFactory;
import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

import redis.clients.jedis.Jedis;

/**
 * Each command group through its binding, in each kind of @RedisData scope: the responses are read once the
 * scope has ended, when they are ready in every kind.
 */
@RunWith(Parameterized.class)
public class CommandTest {

    @Parameterized.Parameters(name = "{0}")
    public static Object[][] scopes() {
        // Each name must match a public method of `Scopes` that takes a `Runnable`, because `run`
        // looks it up with `getMethod`.
        return new Object[][]{{"direct"}, {"pipelined"}, {"transactional"}, {"pipelinedTransactional"}};
    }

    private final String scope;
    /**
     * Filled while commands are queued and drained by `run` once the scope has ended.
     */
    private final List<Runnable> checks = new ArrayList<>();

    /**
     * All six bindings share this factory and use `Long` for keys and values, so one command group
     * can read keys written by another.
     */
    private final SessionFactory sessionFactory = RedisTestSupport.FACTORY.getSessionFactory();
    private final KeyCommand<Long, Long> keys = CommandBindingFactory.createKeyCommandBinding(sessionFactory, Long.class, Long.class);
    private final StringCommand<Long, Long> strings = CommandBindingFactory.createStringCommandBinding(sessionFactory, Long.class, Long.class);
    private final ListCommand<Long, Long> lists = CommandBindingFactory.createListCommandBinding(sessionFactory, Long.class, Long.class);
    private final SetCommand<Long, Long> sets = CommandBindingFactory.createSetCommandBinding(sessionFactory, Long.class, Long.class);
    private final SortedSetCommand<Long, Long> sortedSets = CommandBindingFactory.createSortedSetCommandBinding(sessionFactory, Long.class, Long.class);
    private final HashCommand<Long, Long> hashes = CommandBindingFactory.createHashCommandBinding(sessionFactory, Long.class, Long.class);

    public CommandTest(String scope) {
        this.scope = scope;
    }

    @Before
    public void flush() {
        // `PORT2` is cleared as well because `keyCommands` migrates a key there and reads it back.
        RedisTestSupport.onServer(RedisTestSupport.PORT, Jedis::flushAll);
        RedisTestSupport.onServer(RedisTestSupport.PORT2, Jedis::flushAll);
    }

    /** Runs the commands in this test's kind of scope, then the checks of their responses. */
    private void run(Runnable commands) throws Exception {
        // A mismatched scope name makes `getMethod` throw `NoSuchMethodException`. An exception
        // thrown inside the commands reaches the test wrapped in `InvocationTargetException`.
        Scopes.class.getMethod(scope, Runnable.class).invoke(RedisTestSupport.SCOPES, commands);
        // The checks call `get()` only here, after the scope has returned.
        for (Runnable check : checks) {
            check.run();
        }
        // Clearing lets a test call `run` again without repeating the checks of the first batch.
        checks.clear();
    }

    private <T> void expect(T expected, Response<T> response) {
        checks.add(() -> assertEquals(expected, response.get()));
    }

    private void expectOk(Response<Status> response) {
        checks.add(() -> assertEquals(Status.Type.OK, response.get().getType()));
    }

    private void expectBetween(long min, long max, Response<Long> response) {
        // The message shows the actual value and the range, so a failure such as a ttl of 0
        // against 1..100 can be read directly.
        checks.add(() -> assertTrue(response.get() + " in " + min + ".." + max, min <= response.get() && response.get() <= max));
    }

    private void expectPair(long key, long value, Response<LPair<Long, Long>> response) {
        // Comparing key and value as one list reports both in a single failure.
        checks.add(() -> assertEquals(asList(key, value), asList(response.get().getKey(), response.get().getValue())));
    }

    private <T> void expectInOrder(List<T> expected, Response<? extends Iterable<T>> response) {
        // Copying the iterable into a list makes the order part of the comparison. It is used only
        // where the server defines an order: sorted set ranges and hash values.
        checks.add(() -> assertEquals(expected, Lists.newArrayList(response.get())));
    }

    @Test
    public void keyCommands() throws Exception {
        // `keys.dump` is queued in the first scope but read only in the second, so its response is
        // carried over in this list.
        final List<Response<byte[]>> dump = new ArrayList<>();
        run(() -> {
            expectOk(strings.set(1L, 10L));
            expect(true, keys.exists(1L));
            expect(Type.STRING, keys.type(1L));
            expect(Encoding.INT, keys.objectEncoding(1L));
            expectBetween(1, Integer.MAX_VALUE, keys.objectRefCount(1L));
            expect(0L, keys.objectIdleTime(1L));
            expect(true, keys.expire(1L, 100));
            expectBetween(1, 100, keys.ttl(1L));
            expect(true, keys.pexpire(1L, 200000));
            // `pexpire` replaces the 100 second expiry with 200000 ms. A pttl above 100000 shows
            // the new expiry took effect.
            expectBetween(100001, 200000, keys.pttl(1L));
            expect(true, keys.persist(1L));
            expect(-1L, keys.ttl(1L));
            // `expireAt` takes Unix seconds, hence milliseconds divided by 1000, plus 100.
            expect(true, keys.expireAt(1L, System.currentTimeMillis() / 1000 + 100));
            expectBetween(1, 100, keys.ttl(1L));
            expect(true, keys.pexpireAt(1L, System.currentTimeMillis() + 200000));
            expectBetween(100001, 200000, keys.pttl(1L));
            // Key 1 is renamed to 2 and then to 3, so key 3 holds 10 and key 1 no longer exists.
            expectOk(keys.rename(1L, 2L));
            expect(true, keys.renameNx(2L, 3L));
            expect(false, keys.exists(1L));
            expect(3L, lists.rPush(4L, 3L, 1L, 2L));
            // `sort` orders numerically: list 3,1,2 becomes 1,2,3. The storing form writes that
            // result to key 5 and returns its length, 3.
            expect(asList(1L, 2L, 3L), keys.sort(4L));
            expect(3L, keys.sort(4L, 5L));
            // Keys come back as text decoded with the given charset: `"3"`, `"4"`, `"5"`.
            expect(ImmutableSet.of("3", "4", "5"), keys.keys("*", Charsets.UTF_8));
            expect(true, keys.move(5L, 1));
            expect(true, keys.del(4L));
            // Key 5 was moved to database 1 and key 4 deleted, so 3 is the only key left for
            // `randomKey`.
            expect(3L, keys.randomKey());
            expect(true, keys.lock(6L));
            // A second lock on a held key fails, and so does a second unlock after the key has
            // been released.
            expect(false, keys.lock(6L));
            expect(true, keys.unlock(6L));
            expect(false, keys.unlock(6L));
            // Moves key 3 to database 0 of the second server with a timeout of 1000, which removes
            // it here.
            expectOk(keys.migrate(3L, RedisTestSupport.HOST, RedisTestSupport.PORT2, 0, 1000));
            expect(false, keys.exists(3L));
            expectOk(strings.set(7L, 70L));
            dump.add(keys.dump(7L));
        });
        // Read directly through Jedis, this shows the `Long` key 3 and value 10 are stored as the
        // decimal strings `"3"` and `"10"`.
        assertEquals("10", RedisTestSupport.onServer(RedisTestSupport.PORT2, jedis -> jedis.get("3")));
        run(() -> {
            // Restores the dump of key 7 under key 8 with ttl 0, so `get` returns 70.
            expectOk(keys.restore(8L, dump.get(0).get(), 0));
            expect(70L, strings.get(8L));
        });
    }

    @Test
    public void stringCommands() throws Exception {
        run(() -> {
            expectOk(strings.set(1L, 5L));
            expect(5L, strings.get(1L));
            expect(6L, strings.incr(1L));
            expect(10L, strings.incrBy(1L, 4));
            expect(9L, strings.decr(1L));
            expect(7L, strings.decrBy(1L, 2));
            // After 5 +1 +4 -1 -2 the value is 7. Appending `"3"` gives `"73"`, and the call
            // returns the length 2.
            expect(2L, strings.append(1L, 3L));
            expect(73L, strings.get(1L));
            expect(2L, strings.strLen(1L));
            expect(7L, strings.getRange(1L, 0, 0));
            // Writing `"9"` at offset 1 turns `"73"` into `"79"`, still 2 long. `getSet` then
            // returns 79 and stores 1.
            expect(2L, strings.setRange(1L, 1, 9L));
            expect(79L, strings.getSet(1L, 1L));
            expect(1L, strings.get(1L));
            expect(false, strings.setNx(1L, 2L));
            expect(true, strings.setNx(2L, 2L));
            expectOk(strings.mSet(ImmutableMap.of(3L, 30L, 4L, 40L)));
            // Key 4 already exists, so `mSetNx` writes nothing, and key 5 reads as null in `mGet`.
            expect(false, strings.mSetNx(ImmutableMap.of(4L, 1L, 5L, 50L)));
            expect(asList(30L, 40L, null), strings.mGet(3L, 4L, 5L));
            expectOk(strings.setEx(6L, 60L, 100));
            expectBetween(1, 100, strings.ttl(6L));
            expectOk(strings.pSetEx(7L, 70L, 200000));
            expectBetween(100001, 200000, strings.pttl(7L));
            // A missing key counts as 0, so adding 1.5 gives 1.5. `hIncrByFloat` below works the
            // same way.
            expect(1.5, strings.incrByFloat(8L, 1.5));
            expect(false, strings.setBit(9L, 7, true));
            expect(true, strings.getBit(9L, 7));
            expect(1L, strings.bitCount(9L));
            // Bit 7 lies in byte 0, so counting only byte 1 gives 0.
            expect(0L, strings.bitCount(9L, 1, 1));
            expect(false, strings.setBit(10L, 6, true));
            // Key 9 has bit 7 set and key 10 has bit 6. OR-ing them writes 1 byte to key 11 with 2
            // bits set.
            expect(1L, strings.bitOp(BinaryOperation.OR, 11L, 9L, 10L));
            expect(2L, strings.bitCount(11L));
        });
    }

    @Test
    public void listCommands() throws Exception {
        run(() -> {
            expect(3L, lists.rPush(1L, 1L, 2L, 3L));
            expect(4L, lists.lPush(1L, 0L));
            expect(asList(0L, 1L, 2L, 3L), lists.lRange(1L, 0, -1));
            expect(4L, lists.lLen(1L));
            expect(1L, lists.lIndex(1L, 1));
            // List 0,1,2,3 becomes 0,1,5,2,3. `lSet` takes the value before the index, so 9
            // replaces element 0.
            expect(5L, lists.lInsert(1L, ListPosition.BEFORE, 2L, 5L));
            expectOk(lists.lSet(1L, 9L, 0));
            expect(asList(9L, 1L, 5L, 2L, 3L), lists.lRange(1L, 0, -1));
            // Count 0 removes every 5. Trimming to 0..2 leaves 9,1,2, and the two pops leave 1.
            expect(1L, lists.lRem(1L, 5L, 0));
            expectOk(lists.lTrim(1L, 0, 2));
            expect(9L, lists.lPop(1L));
            expect(2L, lists.rPop(1L));
            // `lPushX` does nothing on the missing key 2 and returns 0. `rPushX` on list 1 gives
            // 1,4.
            expect(0L, lists.lPushX(2L, 1L));
            expect(2L, lists.rPushX(1L, 4L));
            // 4 moves to list 2, then 1 moves to list 2, giving 1,4. The pop with timeout 1 moves
            // 4 from the tail to list 3.
            expect(4L, lists.rPopLPush(1L, 2L));
            expect(1L, lists.brPopLPush(1L, 2L));
            expect(4L, lists.brPopLPush(2L, 3L, 1));
            // Every blocking pop here finds a non-empty list, so it returns at once with the list
            // key and the element.
            expectPair(2L, 1L, lists.blPop(2L));
            expectPair(3L, 4L, lists.brPop(new Long[]{3L}, 1));
            expect(2L, lists.rPush(4L, 7L, 8L));
            expectPair(4L, 7L, lists.blPop(new Long[]{4L}, 1));
            expectPair(4L, 8L, lists.brPop(4L));
        });
    }

    @Test
    public void setCommands() throws Exception {
        run(() -> {
            // Set 1 is {1,2,3} and set 2 is {2,3,4}. Their difference, intersection and union
            // store 1, 2 and 4 members.
            expect(3L, sets.sAdd(1L, 1L, 2L, 3L));
            expect(3L, sets.sAdd(2L, 2L, 3L, 4L));
            expect(3L, sets.sCard(1L));
            expect(true, sets.sIsMember(1L, 2L));
            expect(ImmutableSet.of(1L, 2L, 3L), sets.sMembers(1L));
            expect(ImmutableSet.of(1L), sets.sDiff(1L, 2L));
            expect(ImmutableSet.of(2L, 3L), sets.sInter(1L, 2L));
            expect(ImmutableSet.of(1L, 2L, 3L, 4L), sets.sUnion(1L, 2L));
            expect(1L, sets.sDiffStore(3L, 1L, 2L));
            expect(2L, sets.sInterStore(4L, 1L, 2L));
            expect(4L, sets.sUnionStore(5L, 1L, 2L));
            expect(ImmutableSet.of(2L, 3L), sets.sMembers(4L));
            // Moving 1 out and removing 2 leaves set 1 as {3}, so both random-member forms return
            // only 3, and the pop empties the set.
            expect(true, sets.sMove(1L, 6L, 1L));
            expect(1L, sets.sRem(1L, 2L, 9L));
            expect(3L, sets.sRandMember(1L));
            expect(asList(3L), sets.sRandMember(1L, 2));
            expect(3L, sets.sPop(1L));
            expect(0L, sets.sCard(1L));
        });
    }

    @Test
    public void sortedSetCommands() throws Exception {
        run(() -> {
            // Scores 1, 2 and 3 for 10, 20 and 30. Adding 3 to member 10 gives 4, so the ascending
            // order becomes 20,30,10.
            expect(true, sortedSets.zAdd(1L, 10L, 1.0));
            expect(2L, sortedSets.zAdd(1L, ImmutableMap.of(20L, 2.0, 30L, 3.0)));
            expect(3L, sortedSets.zCard(1L));
            expect(2L, sortedSets.zCount(1L, 1, 2));
            expect(4.0, sortedSets.zIncrBy(1L, 10L, 3.0));
            expectInOrder(asList(20L, 30L, 10L), sortedSets.zRange(1L, 0, -1));
            expectInOrder(asList(10L, 30L), sortedSets.zRevRange(1L, 0, 1));
            expectInOrder(asList(20L, 30L), sortedSets.zRangeByScore(1L, 2, 3));
            // Offset 1 and count 1 skip 20 and return only 30. `ZPair` takes the score first, then
            // the member.
            expectInOrder(asList(30L), sortedSets.zRangeByScore(1L, 0, 10, 1, 1));
            expect(ImmutableSet.of(new ZPair<>(2.0, 20L)), sortedSets.zRangeByScoreWithScores(1L, 2, 2));
            expect(ImmutableSet.of(new ZPair<>(4.0, 10L)), sortedSets.zRangeByScoreWithScores(1L, 0, 10, 2, 1));
            expectInOrder(asList(30L, 20L), sortedSets.zRevRangeByScore(1L, 3, 2));
            expectInOrder(asList(10L), sortedSets.zRevRangeByScore(1L, 10, 0, 0, 1));
            expect(ImmutableSet.of(new ZPair<>(4.0, 10L)), sortedSets.zRevRangeByScoreWithScores(1L, 10, 4));
            expect(ImmutableSet.of(new ZPair<>(3.0, 30L)), sortedSets.zRevRangeByScoreWithScores(1L, 10, 0, 1, 1));
            expect(1L, sortedSets.zRank(1L, 30L));
            expect(0L, sortedSets.zRevRank(1L, 10L));
            expect(2.0, sortedSets.zScore(1L, 20L));
            expect(true, sortedSets.zAdd(2L, 20L, 5.0));
            // Only 20 is in both sets. Its scores 2 and 5 sum to 7, weights 2 and 1 give 2*2+5=9,
            // and `MAX` gives 5.
            expect(1L, sortedSets.zInterStore(3L, 1L, 2L));
            expect(7.0, sortedSets.zScore(3L, 20L));
            expect(3L, sortedSets.zUnionStore(4L, 1L, 2L));
            expect(1L, sortedSets.zInterStore(5L, ZParams.builder().withWeight(2).withWeight(1).build(), 1L, 2L));
            expect(9.0, sortedSets.zScore(5L, 20L));
            expect(3L, sortedSets.zUnionStore(6L, ZParams.builder().withAggregate(ZParams.Aggregate.MAX).build(), 1L, 2L));
            expect(5.0, sortedSets.zScore(6L, 20L));
            // Only 10 of the two members exists. Of what is left, score range 0..2 removes 20 and
            // rank range 0..-1 removes 30, leaving the set empty.
            expect(1L, sortedSets.zRem(1L, 10L, 99L));
            expect(1L, sortedSets.zRemRangeByScore(1L, 0, 2));
            expect(1L, sortedSets.zRemRangeByRank(1L, 0, -1));
            expect(0L, sortedSets.zCard(1L));
        });
    }

    @Test
    public void hashCommands() throws Exception {
        run(() -> {
            // `hSet` returns true only for a new field and overwrites field 1 with 11. `hSetNx`
            // writes only field 2.
            expect(true, hashes.hSet(1L, 1L, 10L));
            expect(false, hashes.hSet(1L, 1L, 11L));
            expect(false, hashes.hSetNx(1L, 1L, 12L));
            expect(true, hashes.hSetNx(1L, 2L, 20L));
            expect(11L, hashes.hGet(1L, 1L));
            expectInOrder(asList(11L, 20L), hashes.hVals(1L));
            expectOk(hashes.hMSet(1L, ImmutableMap.of(3L, 30L, 4L, 40L)));
            // Field 5 is absent, so its position holds null while the order of the requested
            // fields is kept.
            expect(asList(11L, null, 30L), hashes.hMGet(1L, 1L, 5L, 3L));
            expect(4L, hashes.hLen(1L));
            expect(true, hashes.hExists(1L, 4L));
            expect(ImmutableSet.of(1L, 2L, 3L, 4L), hashes.hKeys(1L));
            expect(ImmutableMap.of(1L, 11L, 2L, 20L, 3L, 30L, 4L, 40L), hashes.hGetAll(1L));
            // Field 2 goes from 20 to 25. Only field 5 of the two deleted fields exists, so `hDel`
            // returns 1.
            expect(25L, hashes.hIncrBy(1L, 2L, 5));
            expect(1.5, hashes.hIncrByFloat(1L, 5L, 1.5));
            expect(1L, hashes.hDel(1L, 5L, 6L));
        });
    }
}
