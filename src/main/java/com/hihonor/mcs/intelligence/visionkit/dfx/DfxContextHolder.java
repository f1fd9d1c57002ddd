/*
 * Process-wide singleton that keeps one DFXContext per thread in a ThreadLocal, so each thread
 * reads only the context stored on it; a thread gets one through updateDFXContextCrossThread, and
 * DfxLogger.logCurrentEvent reads it back through getCurrentContext.
 */
package com.hihonor.mcs.intelligence.visionkit.dfx;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 用于管理整个AIKit中的 DFXContext，提供给模块调用。 该类的主要功能: 1.存储AIKit中 DFXContext； 2.使 DFXContext 在同一线程中隔离开，在跨线程（当且仅当为AIKit内部新创建的线程）中可用；
 */
public final class DfxContextHolder {
    // 使用volatile保障多线程可见性，创建过程指令重排优化，双重校验
    private static volatile DfxContextHolder instance;

    private final ThreadLocal<DFXContext> contexts;

    private final ReentrantLock lock;

    private DfxContextHolder() {
        this.contexts = new ThreadLocal<>();
        this.lock = new ReentrantLock();
    }

    /**
     * 获取DfxContextHolder的单例
     *
     * @return 返回DfxContextHolder的单例对象
     */
    public static DfxContextHolder getInstance() {
        // Double-checked locking: the volatile field makes the unsynchronized first read see a
        // fully built instance.
        if (instance == null) {
            synchronized (DfxContextHolder.class) {
                if (instance == null) {
                    // 由于JVM层面对象建立三个步骤指令重排，需要保证线程安全
                    instance = new DfxContextHolder();
                }
            }
        }
        return instance;
    }

    /**
     * 线程隔离获取DFXContext
     *
     * @return 返回线程隔离上下文对象
     */
    public final DFXContext getCurrentContext() {
        this.lock.lock();
        try {
            // Returns null on a thread where nothing was stored.
            return contexts.get();
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * 允许AIKit内部新建的线程跨线程继承DFXContext，并更新服务端线程id。
     *
     * @param dfxContext App端DFX上下文
     */
    public void updateDFXContextCrossThread(DFXContext dfxContext) {
        this.lock.lock();
        try {
            if (dfxContext != null) {
                // Stores the passed object itself, so the updated service thread id is seen by any
                // other thread holding the same context.
                dfxContext.updateServiceThreadId();
                contexts.set(dfxContext);
            }
        } finally {
            this.lock.unlock();
        }
    }
}
