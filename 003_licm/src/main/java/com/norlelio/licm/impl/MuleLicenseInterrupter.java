/*
 * Reacts to an invalid license either at once or later, depending on whether the mule.testingMode
 * system property is set. Without it, interrupt throws a RuntimeException wrapping the cause; with
 * it, the first call schedules one task twelve hours ahead on a single-thread scheduler, and later
 * calls do nothing because the AtomicBoolean flag is already set. That task tries to stop the
 * wrapper through reflection and falls back to System.exit when anything fails. The same flag,
 * together with the property, tells FeatureValidator to skip its checks.
 */
package com.norlelio.licm.impl;

import java.lang.reflect.Method;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class handling the interruption of the normal execution when the license is invalid;
 * in testing mode the interruption is deferred.
 */
public class MuleLicenseInterrupter
{
   protected static Logger logger = LoggerFactory.getLogger(MuleLicenseInterrupter.class);

    public static final String TESTING_MODE_PROPERTY_NAME = "mule.testingMode";
    private static final String INVALID_LICENSE_MESSAGE = "Invalid license";
    private static final String WRAPPER_MANAGER_CLASS_NAME = "org.tanukisoftware.wrapper.WrapperManager";
    private static final int INTERRUPTION_EXIT_CODE = -1;

    private static ScheduledExecutorService scheduledThreadPool = Executors.newScheduledThreadPool(1);
    /**
     * Set once by compareAndSet and never reset, so at most one deferred stop is scheduled per
     * class load.
     */
    private static AtomicBoolean interruptionScheduled = new AtomicBoolean(false);

    /**
     * @param originalException is the exception that caused the interruption.
     */
    public static void interrupt(Exception originalException)
    {
        if (System.getProperty(TESTING_MODE_PROPERTY_NAME) == null)
        {
            // Does not return normally: the thrown exception propagates to the caller.
            interruptNow(originalException);
        }
        else
        {
            interruptDeferred();
        }
    }

    /**
     * @return Whether the testing mode was activated.
     */
    public static boolean isTestingModeTriggered()
    {
        // True only after a deferred interruption was scheduled; setting the property alone is not
        // enough.
        return System.getProperty(TESTING_MODE_PROPERTY_NAME) != null && interruptionScheduled.get();
    }

    private static void interruptNow(Exception originalException)
    {
        throw new RuntimeException(INVALID_LICENSE_MESSAGE, originalException);
    }

    private static void interruptDeferred()
    {
        int time = 12;
        TimeUnit unit = TimeUnit.HOURS;
        if (interruptionScheduled.compareAndSet(false, true))
        {
            getExecutor().schedule(new InterrupterRunnable(), time, unit);
        }
    }
    
    private static ScheduledExecutorService getExecutor()
    {
        if (scheduledThreadPool == null)
        {
            scheduledThreadPool = Executors.newScheduledThreadPool(1);
        }
        return scheduledThreadPool;
    }

    private static final class InterrupterRunnable implements Runnable
    {
        @Override
        public void run()
        {
            stopContainer();
        }

        @SuppressWarnings("unused")
        private boolean isStandalone()
        {
            String muleHome = System.getProperty("mule.home");
            return muleHome != null;
        }

        @SuppressWarnings({ "unused" })
        private void stopContainer()
        {
            // Reflection keeps the wrapper library optional; if the class is absent, forName
            // throws and the catch logs and exits with -1 instead.
            try
            {
                @SuppressWarnings("unchecked")
                Class clazz = Class.forName(WRAPPER_MANAGER_CLASS_NAME);
                if (clazz == null)
                    return;

                Method method = clazz.getMethod("stop", new Class[]{Integer.class});
                method.invoke(clazz.newInstance(), new Object[]{new Integer(INTERRUPTION_EXIT_CODE)});
            }
            catch (Exception e)
            {
                logger.error(INVALID_LICENSE_MESSAGE);
                System.exit(INTERRUPTION_EXIT_CODE);
            }
        }
    }
}
