package com.github.ixtevex.redisdata.signalizer;

import com.github.ixtevex.redisdata.annotation.RedisData;
import com.github.ixtevex.redisdata.exception.RedisDataSignalizerException;
import com.github.ixtevex.redisdata.transaction.TransactionManager;
import com.google.common.base.Preconditions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * Aspect implementation signalizing the transactional and pipeline
 * functionality to the client, as annotated by a {@link RedisData}
 * annotation.
 */
@Aspect
public class RedisDataSignalizerAspect extends AbstractRedisDataSignalizer {

    /**
     * Guarded by getInstance being synchronized.
     */
    private static RedisDataSignalizerAspect redisDataSignalizerAspect;

    /**
     * Creates or returns the already instantiated singleton
     * instance of the RedisDataSignalizerAspect and initializes
     * it with the given transaction manager.
     * @param transactionManager the transaction manager to initialize the aspect with
     * @return the singleton aspect
     * @throws RedisDataSignalizerException if an exception occurs while retrieving the singleton instance
     */
    public static synchronized RedisDataSignalizerAspect getInstance(TransactionManager transactionManager) throws RedisDataSignalizerException {
        Preconditions.checkNotNull(transactionManager, "transactionManager must not be null");
        // Only the first call sets the transaction manager; managers passed later are ignored and
        // the existing instance is returned.
        if (redisDataSignalizerAspect == null) {
            try {
                // A class woven by AspectJ gets a static aspectOf() returning the instance the
                // weaver uses, so the manager must be set on that instance for the advice to see
                // it.
                Method aspectOfMethod = RedisDataSignalizerAspect.class.getMethod("aspectOf");
                redisDataSignalizerAspect = (RedisDataSignalizerAspect) aspectOfMethod.invoke(null);
            } catch (NoSuchMethodException e) {
                // Without weaving there is no aspectOf, so a plain instance is created.
                redisDataSignalizerAspect = new RedisDataSignalizerAspect();
            } catch (InvocationTargetException e) {
                // Unwraps the exception thrown inside aspectOf.
                throw new RedisDataSignalizerException("Error initializing RedisDataSignalizerAspect", e.getTargetException());
            } catch (IllegalAccessException e) {
                throw new RedisDataSignalizerException("Error initializing RedisDataSignalizerAspect", e);
            }
            redisDataSignalizerAspect.transactionManager = transactionManager;
        }
        return redisDataSignalizerAspect;

    }

    @Pointcut("execution(public * *(..))")
    private void publicMethod() {}

    @Pointcut("execution(* *(..))")
    private void anyMethod() {}

    @Pointcut("within(@com.github.ixtevex.redisdata.annotation.RedisData *)")
    private void redisTransactionalClassPointcut() {}

    @Pointcut("execution(@com.github.ixtevex.redisdata.annotation.RedisData * *(..))")
    private void redisTransactionalMethodPointcut() {}

    /**
     * A class-level annotation covers all methods of the class, not only public ones.
     */
    @Pointcut("((redisTransactionalClassPointcut() && anyMethod()) || redisTransactionalMethodPointcut())")
    private void redisTransactionalPointcut() {}

    /**
     * Around advice on methods which are annotated with {@link RedisData}
     * or annotated on their respective class which open/close ccnnection,
     * start/execute transaction and start/execute pipeline calls
     * before/after the actual method body wrapped by them.
     * @param pjp the proceeding join point frm which the method is retrieved
     * @return the return value of the method
     * @throws Throwable any thrown exception
     */
    @Around("redisTransactionalPointcut()")
    public Object redisTransactionalAroundAdvice(ProceedingJoinPoint pjp) throws Throwable {
        MethodSignature methodSignature = (MethodSignature) pjp.getSignature();
        // Looks up a public method of an instance on the runtime target class, so that annotations
        // on an overriding method are found. getMethod sees only public methods and a static method
        // has no target, so the others are the method that the join point names.
        Method method = pjp.getTarget() != null && Modifier.isPublic(methodSignature.getModifiers())
                ? pjp.getTarget().getClass().getMethod(methodSignature.getName(), methodSignature.getParameterTypes())
                : methodSignature.getMethod();
        RedisData redisData = retrieveRedisTransactionalAnnotation(method);
        // Failures in the before-advice also go through the after-throwing path.
        try {
            redisTransactionalBeforeAdvice(redisData);
            Object returnValue = pjp.proceed();
            // If executing the transaction or pipeline fails, the catch discards them and the
            // method's return value is lost.
            redisTransactionalAfterAdvice(redisData);
            return returnValue;
        } catch (Throwable t) {
            // A JedisException is replaced by a ClientException thrown from here; other throwables
            // are rethrown unchanged.
            redisTransactionalAfterThrowing(t, redisData);
            throw t;
        }
    }


}
