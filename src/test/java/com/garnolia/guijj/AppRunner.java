package com.garnolia.guijj;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

import apiserver.ApiServer;

/**
 * Robolectric runner of the app's tests: starts the API server replacement once for the JVM (outside the
 * sandboxes, so every test class talks to the same server, AppRunner.server) and points the app at it before any app class loads.
 */
public class AppRunner extends RobolectricTestRunner {

    public static ApiServer server;

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // A runner is built for each test class; the lock and the null check start only one server
        // per JVM.
        synchronized (AppRunner.class) {
            if (server == null) {
                server = ApiServer.start(0);
                // This is set before any app class loads, so the app picks up this base URL.
                System.setProperty("guijj.api.url", server.baseUrl());
            }
        }
    }

    /** Each test starts from the app's state on a fresh start: TestState.reset, run in the test's sandbox. */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // TestState is loaded through the sandbox's class loader, so reset touches the sandbox's
        // copy of the app's statics, not the runner's.
        bootstrappedMethod.getDeclaringClass().getClassLoader()
                .loadClass(TestState.class.getName()).getMethod("reset").invoke(null);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // These are kept out of the sandboxes, so every test class sees the same AppRunner.server
        // and server classes.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("apiserver")
                .doNotAcquireClass(AppRunner.class.getName())
                .build();
    }
}
